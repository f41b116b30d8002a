/*
 * A sign-up dialog that collects email, name, password and gender, then hands off to a
 * caller-supplied callback. The constructor sizes the dialog and builds its rows; the Create
 * button calls finish(), which runs validateAll() and fires the callback only when every check
 * passes. Callers register that callback with onConfirm() and read the entered values through the
 * getters. If the server later rejects the sign-up, setError() reports it and clears the password.
 * The signUp assets are loaded and unloaded around the base dialog's own assets.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.drarevik.telrevo.android.gfx.ExternalActions;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.PSButton;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.clients.Client;
import com.drarevik.telrevo.utils.SetUtils;

import java.util.Set;

public class SignUpDialog extends BaseClosableDialog {

  private Runnable confirmCallback;

  private TextField mail, name, password;
  /**
   * Each buildTextField call overwrites this, so it ends up holding the password field's keyboard,
   * which beforeClose hides.
   */
  private TextField.OnscreenKeyboard kb;
  private ButtonGroup gender;

  public SignUpDialog() {
    super(false, PSAssets.assets().signUp.bg, PSAssets.assets().common.dialogDim, PSAssets.assets().signUp.closeButton,
        0f, 0f, 0f, 0f, 0f, 0f);
    // Packing before the rows exist gives the dialog a size, which buildLegalInfo needs because it
    // places the terms button from getWidth().
    pack();
    buildLayout();
  }

  private void buildLayout() {
    defaults().padBottom(PSAssets.assets().scaleY(20f));

    add(new Image(PSAssets.assets().signUp.txtRegister.get()));
    row();
    add(buildTextFieldContainer(PSAssets.assets().signUp.mailIcon.get(), mail = buildTextField(LocaleChooser.tr().signUp.exampleMail, false)));
    row();
    add(buildTextFieldContainer(PSAssets.assets().signUp.userIcon.get(), name = buildTextField(LocaleChooser.tr().signUp.name, false)));
    row();
    add(buildTextFieldContainer(PSAssets.assets().signUp.passwordIcon.get(), password = buildTextField(LocaleChooser.tr().signUp.password, true)));
    row();
    add(buildGenderSelector()).padLeft(PSAssets.assets().scaleX(164f)).expandX().left();
    row();
    add(UI.newPSButton(PSAssets.assets().signUp.create.get(), new ChangeListener() {
      @Override
      public void changed(ChangeEvent event, Actor actor) {
        finish();
      }
    }));
    row();
    add(buildLegalInfo()).expandX().left().padLeft(PSAssets.assets().scaleX(100f));
  }

  /**
   * With no callback set, nothing happens: validation is skipped and no error dialog appears.
   */
  private void finish() {
    if (confirmCallback != null && validateAll()) {
      confirmCallback.run();
    }
  }

  @Override
  protected boolean needsLoadAssets() {
    return true;
  }

  @Override
  protected void prepareLoadAssets() {
    super.prepareLoadAssets();
    PSAssets.assets().signUp.prepareLoad();
  }

  @Override
  protected void prepareUnloadAssets() {
    PSAssets.assets().signUp.unload();
    super.prepareUnloadAssets();
  }

  @Override
  protected void repositionCloseButton() {
    super.repositionCloseButton();
    // Insets the close button so it overlaps the dialog corner. Example: width 800, close width 60
    // and scaleX(30)=30 give x = 800 − 39.6 − 30 = 730.4.
    setCloseButtonPosition(getWidth() - getCloseButtonWidth() * 0.66f - PSAssets.assets().scaleX(30f), getHeight() - getCloseButtonHeight() * 0.66f - PSAssets.assets().scaleX(35f));
  }

  @Override
  protected void beforeShow() {
    super.beforeShow();
    // No scale-in: this table draws unscaled (no transform) but maps touches through its scale,
    // so growing from zero left the dialog deaf to touches for two seconds.
  }

  @Override
  protected void beforeClose() {
    super.beforeClose();
    setScale(1f);
    addAction(Actions.scaleTo(1f, 1f, 2f, Interpolation.elasticOut));
    if (kb != null) kb.show(false);
  }

  private TextField buildTextField(String hint, boolean password) {
    TextField tf = new TextField("", buildTextFieldStyle());
    tf.setMessageText(hint);
    tf.setPasswordCharacter('*');
    tf.setPasswordMode(password);
    tf.setBlinkTime(0.5f);
    // Input is capped at 140 characters, and in password mode each character is shown as '*'.
    tf.setMaxLength(140);
    tf.setTextFieldListener(new TextField.TextFieldListener() {
      @Override
      public void keyTyped(TextField textField, char key) {

      }
    });
    kb = tf.getOnscreenKeyboard();
    return tf;
  }

  private Table buildTextFieldContainer(Drawable icon, TextField tf) {
    Table t = new Table();
    t.setBackground(PSAssets.assets().signUp.textField.get());
    // The first pack sizes the container from its background before anything is added; the second
    // pack, after the field is added, sizes it again with the field in place.
    t.pack();

    Image i = new Image(icon);
    // The icon has no cell and placed by hand. The text field is padded by the
    // icon width plus a margin so typed text starts right of the icon.
    t.addActor(i);
    i.setX(PSAssets.assets().scaleX(14f));
    i.setY(PSAssets.assets().scaleY(14f));

    t.add(tf).expand().fill().padLeft(i.getWidth() + PSAssets.assets().scaleX(30f));

    t.pack();

    return t;
  }

  private TextField.TextFieldStyle buildTextFieldStyle() {
    TextField.TextFieldStyle result = new TextField.TextFieldStyle();
    result.font = PSAssets.assets().font(22);
    result.fontColor = PSAssets.Colors.GRAY;
    result.cursor = PSAssets.assets().common.cursor.get();
    result.selection = PSAssets.assets().common.selected.get();
    return result;
  }

  private Table buildGenderSelector() {
    Table t = new Table();

    gender = new ButtonGroup();
    // With both minimum and maximum at 1, exactly one box stays checked. Because of the minimum,
    // libGDX checks the first button added (girl) by default.
    gender.setMinCheckCount(1);
    gender.setMaxCheckCount(1);

    Button girlButton = UI.newButton(PSAssets.assets().signUp.checkbox.get());
    Button boyButton = UI.newButton(PSAssets.assets().signUp.checkbox.get());
    gender.add(girlButton, boyButton);

    Table girl = new Table();
    girl.defaults().expand().fill();
    girl.add(girlButton);
    girl.add(UI.newLabel(LocaleChooser.tr().signUp.girl, PSAssets.assets().font(20), PSAssets.Colors.WHITE));

    t.add(girl);

    Table boy = new Table();
    boy.defaults().expand().fill();
    boy.add(boyButton);
    boy.add(UI.newLabel(LocaleChooser.tr().signUp.boy, PSAssets.assets().font(20), PSAssets.Colors.WHITE));

    t.add(boy).padLeft(PSAssets.assets().scaleX(20f)).expandX();

    t.pack();

    return t;
  }

  private Table buildLegalInfo() {
    Table t = new Table();
    t.add(UI.newLabel(LocaleChooser.tr().signUp.legal[0], PSAssets.assets().font(15), PSAssets.Colors.WHITE)).padLeft(PSAssets.assets().scaleX(15f)).expand().fill().left();

    PSButton tb = UI.newPSButton(UI.newLabel(LocaleChooser.tr().signUp.legal[1],
        PSAssets.assets().font(14),
        PSAssets.Colors.WHITE), PSAssets.assets().signUp.legalInfo.get(), new ChangeListener() {
      @Override
      public void changed(ChangeEvent event, Actor actor) {
        PSApplication.getInstance().getExternalActions().openWebpage(LocaleChooser.tr().signUp.terms);
      }
    });
    // The terms button is added to the dialog itself, not to the returned table. Its position is
    // absolute, measured from the dialog's bottom-right area.
    addActor(tb);
    tb.setX(getWidth() - tb.getWidth() - PSAssets.assets().scaleX(140f));
    tb.setY(PSAssets.assets().scaleY(75f));

    return t;
  }

  /**
   * Returns this so the call can be chained after construction. The callback should read the
   * getters, since finish() runs it only after validation passes.
   */
  public SignUpDialog onConfirm(Runnable callback) {
    this.confirmCallback = callback;
    return this;
  }

  public String getEmail() {
    return mail.getText();
  }

  @Override
  public String getName() {
    return name.getText();
  }

  public String getPassword() {
    return password.getText();
  }

  public Client.Gender getGender() {
    Client.Gender result = null;
    // Index 0 is the first button added (girl) and maps to FEMALE; index 1 maps to MALE. Any other
    // index leaves the result null.
    switch (gender.getButtons().indexOf(gender.getChecked(), true)) {
      case 0: result = Client.Gender.FEMALE; break;
      case 1: result = Client.Gender.MALE; break;
    }
    return result;
  }

  public void setError(ExternalActions.TelrevoConnectionError error, String errorMessage) {
    // The dialog must be on a stage, because the error dialog attaches to the stage root. The
    // error argument is not used here; only the message is shown.
    new LoginErrorDialog(errorMessage)
        .attach(getStage().getRoot()).showCentered();
    this.password.setText("");
  }

  private boolean validateAll() {
    boolean result = false;

    if (!validateMail()) {
      launchError(LocaleChooser.tr().validate.email);
    } else if (!validatePassword()) {
      launchError(LocaleChooser.tr().validate.password);
    } else if (!validateName()) {
      launchError(LocaleChooser.tr().validate.name);
    } else {
      result = true;
    }

    return result;
  }

  private boolean validateMail() {
    return getEmail().matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
  }

  private boolean validatePassword() {
    Set<String> bannedPasswords = SetUtils.from("adobe123",
        "photoshop", "abc123", "adobe1", "password1",
        "1q2w3e4r", "1qaz2wsx", "123qwe", "abcd1234",
        "trustno1", "1q2w3e", "snoopy1", "admin");

    // A password needs at least 5 characters, at least one digit and one lowercase letter, and
    // must not be in the banned set. Example: "hello" fails (no digit), and "abc123" passes the
    // pattern but is banned.
    return getPassword().length() >= 5 &&
        getPassword().matches("^(?=.*[0-9])(?=.*[a-z]).{2,}$") &&
        !bannedPasswords.contains(getPassword());
  }

  private boolean validateName() {
    return getName().length() > 0;
  }

  private void launchError(String msg) {
    new LoginErrorDialog(msg)
        .attach(getStage().getRoot()).showCentered();
  }
}
