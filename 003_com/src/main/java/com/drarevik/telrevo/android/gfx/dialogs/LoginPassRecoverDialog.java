/*
 * Asks for an email and requests a password-recovery message for it. Pressing send checks the
 * address. If it is valid, the request goes to the platform's external actions, an informational
 * DescriptionDialog opens and this dialog closes. Otherwise a LoginErrorDialog opens, the field is
 * cleared and the on-screen keyboard is hidden. Both follow-up dialogs attach to the stage root,
 * so this dialog must be on a stage. The layout helpers and close-button placement follow the same
 * scheme as the login dialog, using the recovery assets.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginPassRecoverDialog extends BaseClosableDialog {


  public LoginPassRecoverDialog() {
    super(
            false,
            PSAssets.assets().recoverPass.bg,
            PSAssets.assets().common.dialogDim,
            PSAssets.assets().recoverPass.closeButton,
            0, 0,
            0, 0,
            0, 0);

    pack();
    buildLayout();
  }


  private void buildLayout() {

    add(UI.newLabel( LocaleChooser.tr().recoverPass.title, PSAssets.assets().font(24),PSAssets.Colors.DARK_BLUE));
    row();

    add(buildTextFieldContainer(PSAssets.assets().recoverPass.mailIcon.get(), mail = buildTextField(LocaleChooser.tr().recoverPass.email, false))).padTop(PSAssets.assets().scaleX(20));
    row();

    add(UI.newPSButton(PSAssets.assets().recoverPass.send.get(), new ChangeListener() {
      @Override
      public void changed(ChangeEvent event, Actor actor) {
        // Anything that passes validateMail() is non-empty, so the match decides the branch. On
        // failure the dialog stays open with an empty field, ready for another try.
        if(mail.getText().length()>0 && validateMail()){
          PSApplication.getInstance().getExternalActions().recoverPassword(mail.getText());
          // The info dialog is attached before close() runs, while getStage() still returns this
          // dialog's stage.
          new DescriptionDialog("", LocaleChooser.tr().recoverPass.message)
              .attach(getStage().getRoot())
              .showCentered();
          close();
        }else{
          new LoginErrorDialog(LocaleChooser.tr().validate.email)
              .attach(getStage().getRoot())
              .showCentered();
          mail.setText("");
          if(kb != null){
            kb.show(false);
          }
        }
      }
    })).padTop(PSAssets.assets().scaleX(20));
  }

  /**
   * The compiled pattern needs a local part, an @, a host and a final dot followed by two or more
   * letters, with no upper limit. Unlike the login dialog's 2-to-4 rule, a six-letter ending
   * passes here.
   */
  private boolean validateMail(){
    String mail = this.mail.getText();

    boolean stricterFilter = true;
    String stricterFilterString = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";
    String laxString = ".+@.+\\.[A-Za-z]{2}[A-Za-z]*";
    Pattern p = Pattern.compile(stricterFilter ? stricterFilterString : laxString);
    Matcher m = p.matcher(mail);
    return m.matches();
  }

  @Override
  protected boolean needsLoadAssets() {
    return true;

  }

  @Override
  protected void prepareLoadAssets() {
    super.prepareLoadAssets();
    PSAssets.assets().recoverPass.prepareLoad();
  }

  @Override
  protected void prepareUnloadAssets() {
    PSAssets.assets().recoverPass.unload();
    super.prepareUnloadAssets();
  }



  @Override
  protected void repositionCloseButton() {
    super.repositionCloseButton();
    setCloseButtonPosition(
        getWidth() - getCloseButtonWidth() * 0.66f - PSAssets.assets().scaleX(30),
        getHeight() - getCloseButtonHeight() * 0.66f - PSAssets.assets().scaleX(35));
  }

  @Override
  protected void beforeShow() {
    super.beforeShow();

  }

  @Override
  protected void beforeClose() {
    super.beforeClose();

    // Only one field is built, so kb is the email field's keyboard.
    if(kb != null)
      kb.show(false);
  }

  private TextField.OnscreenKeyboard kb;
  private TextField mail;

  private TextField buildTextField(String hint, boolean password) {
    TextField tf = new TextField("", buildTextFieldStyle());
    tf.setMessageText(hint);
    tf.setPasswordCharacter('*');
    tf.setPasswordMode(password);
    tf.setBlinkTime(0.5f);
    tf.setMaxLength(140);
    tf.setTextFieldListener(new TextField.TextFieldListener() {
      @Override
      public void keyTyped(TextField textField, char key) {
      }
    });

    kb = tf.getOnscreenKeyboard();

    return tf;
  }


  /**
   * Packing first sizes the table to its background. The field's left pad is the icon width plus a
   * scaled 30, so typed text starts clear of the icon.
   */
  private Table buildTextFieldContainer(Drawable icon, TextField tf) {
    Table t = new Table();
    t.setBackground(PSAssets.assets().recoverPass.textField.get());
    t.pack();

    Image i = new Image(icon);
    t.addActor(i);
    i.setX(PSAssets.assets().scaleX(18));
    i.setY(PSAssets.assets().scaleY(22));

    t.add(tf).expand().fill().padLeft(i.getWidth() + PSAssets.assets().scaleX(30));

    t.pack();
    return t;
  }


  private TextField.TextFieldStyle buildTextFieldStyle() {
    TextField.TextFieldStyle result = new TextField.TextFieldStyle();
    result.font = PSAssets.assets().common.fredoka.get(22);
    result.fontColor = PSAssets.Colors.GRAY;
    result.cursor = PSAssets.assets().common.cursor.get();
    result.selection = PSAssets.assets().common.selected.get();
    return result;
  }

}
