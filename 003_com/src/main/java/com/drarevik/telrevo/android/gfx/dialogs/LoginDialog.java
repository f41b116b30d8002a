/*
 * Builds and runs the login dialog: a header image, an email field prefilled from saved
 * preferences, a password field, a login button, a Facebook login block and a password-recovery
 * button. The login button checks both fields; on success it saves the email, then runs the
 * callback set with onConfirm(). The Facebook button starts an external login service whose
 * callback retries the connection and closes the dialog. Invalid input, and errors passed to
 * setError(), open a LoginErrorDialog on the stage root, so the dialog must be attached to a stage
 * first.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.ExternalActions;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.PSButton;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.modules.Preferences;
import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.SetUtils;

import java.util.Set;

public class LoginDialog extends BaseClosableDialog {

  /**
   * The preference file's name includes Config.getOptionsVersion(), so each options version keeps
   * its own saved email; the email preference defaults to an empty string.
   */
  private static final Preferences.PreferenceFile SAVED_DATA = Preferences.file("LoginDialog", Config.getOptionsVersion());
  private static final Preferences.StringPreference SAVED_USER_EMAIL = new Preferences.StringPreference(SAVED_DATA, "email", "");


  public LoginDialog() {
    super(
            false,
            PSAssets.assets().login.bg,
            PSAssets.assets().common.dialogDim,
            PSAssets.assets().login.closeButton,
            0, 0,
            0, 0,
            0, 0);


    pack();
    buildLayout();
  }

  private void buildLayout() {
    // Every cell added after this call gets a scaled 20-unit bottom pad, including the login
    // button, which also gets its own 60-unit top pad.
    defaults().padBottom(PSAssets.assets().scaleY(20));

    add(new Image(PSAssets.assets().login.txtLogin.get()));
    row();

    // The field is assigned to mail inside the call, which must happen before mail.setText() below
    // reads it.
    add(buildTextFieldContainer(PSAssets.assets().login.mailIcon.get(), mail = buildTextField(
        LocaleChooser.tr().login.exampleMail,
        false)));
    row();
    // With nothing saved, the empty default leaves the field blank, so the hint text shows.
    mail.setText(Preferences.prefs().get(SAVED_USER_EMAIL));

    add(buildTextFieldContainer(PSAssets.assets().login.passwordIcon.get(), password = buildTextField(
        LocaleChooser.tr().login.password,
        true)));
    row();

    add(UI.newPSButton(PSAssets.assets().login.login.get(), new ChangeListener() {
      @Override
      public void changed(ChangeEvent event, final Actor actor) {
        finish();
      }
    })).padTop(PSAssets.assets().scaleY(60));
    row();

    // The text from facebookReminder[1] sits in column one and the button is placed by hand (see
    // buildFacebookLogin), so expandX() lets the row take the spare width.
    add(buildFacebookLogin()).expandX();
    // addActor() keeps the button out of the table layout. Its position is set by hand in
    // buildRecoverPassButton().
    addActor(buildRecoverPassButton());
  }


  /**
   * Does nothing, and shows no error, until onConfirm() has set a callback. The email is saved
   * only after both fields pass validation, and before the callback runs, so the callback can rely
   * on the saved value.
   */
  private void finish(){
    if(confirmCallback!=null && validateAll()){

      Preferences.prefs().set(SAVED_USER_EMAIL, getEmail());
      confirmCallback.run();

    }


  }

  /**
   * Stays null until onConfirm() is called.
   */
  private Runnable confirmCallback;

  private Table buildFacebookLogin() {
    Table t = new Table();

    t.add(UI.newLabel(LocaleChooser.tr().login.facebookReminder[0], PSAssets.assets().common.fredoka.get(15), PSAssets.Colors.WHITE)).colspan(2);
    t.row();
    t.add(UI.newLabel(LocaleChooser.tr().login.facebookReminder[1], PSAssets.assets().common.fredoka.get(15), PSAssets.Colors.WHITE));

    PSButton facebookLogin = UI.newPSButton(UI.newLabel("facebook", PSAssets.assets().common.fredoka.get(15), PSAssets.Colors.DARK_BLUE), PSAssets.assets().login.facebook.get(), new ChangeListener() {
      @Override
      public void changed(ChangeEvent event, Actor actor) {
        // The callback from newOnLoginServiceInitialized() decides what happens after the service
        // starts: success closes this dialog, while errors are only logged.
        PSApplication.getInstance().getExternalActions().initLoginService(ExternalActions.LoginService.FACEBOOK, newOnLoginServiceInitialized());
      }
    });
    facebookLogin.pack();

    // The table is packed before the button is added, so its width comes from the two labels. The
    // button, added with addActor(), is then placed so its right edge sits a scaled 35 units past
    // the table's right edge.
    t.pack();
    t.addActor(facebookLogin);
    facebookLogin.setX(t.getWidth() - facebookLogin.getWidth() + PSAssets.assets().scaleX(35));

    return t;
  }

  private PSButton buildRecoverPassButton() {
    PSButton passRecover = UI.newPSButton(UI.newLabel( LocaleChooser.tr().recoverPass.question, PSAssets.assets().common.fredoka.get(15), PSAssets.Colors.DARK_BLUE),
        PSAssets.assets().login.passRecover.get(), new ChangeListener(){
          @Override
          public void changed(ChangeEvent event, Actor actor) {
            // getStage() is only set while the dialog is on a stage. The recovery dialog is
            // attached before this one closes.
            new LoginPassRecoverDialog()
                    .attach(getStage().getRoot())
                    .showCentered();
            close();
          }
        });
    passRecover.setX(PSAssets.assets().scaleX(180));
    passRecover.setY(PSAssets.assets().scaleY(420));
    return passRecover;
  }

  @Override
  protected boolean needsLoadAssets() {
    return true;

  }

  @Override
  protected void prepareLoadAssets() {
    super.prepareLoadAssets();
    PSAssets.assets().login.prepareLoad();

  }

  @Override
  protected void prepareUnloadAssets() {
    PSAssets.assets().login.unload();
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
    // No scale-in: this table draws unscaled (no transform) but maps touches through its scale,
    // so growing from zero left the dialog deaf to touches for two seconds.
  }

  @Override
  protected void beforeClose() {
    super.beforeClose();

    setScale(1);
    addAction(Actions.scaleTo(1, 1, 2, Interpolation.elasticOut));

    // Hides whichever on-screen keyboard kb last pointed to.
    if(kb != null)
      kb.show(false);
  }

  /**
   * Each buildTextField() call overwrites this, so after layout it holds the password field's
   * keyboard.
   */
  private TextField.OnscreenKeyboard kb;
  private TextField mail, password;

  private TextField buildTextField(String hint, boolean password) {
    TextField tf = new TextField("", buildTextFieldStyle());
    tf.setMessageText(hint);
    tf.setPasswordCharacter('*');
    tf.setPasswordMode(password);
    tf.setBlinkTime(0.5f);
    // Input stops at 140 characters, which caps what the validation regexes see.
    tf.setMaxLength(140);
    tf.setTextFieldListener(new TextField.TextFieldListener() {
      @Override
      public void keyTyped(TextField textField, char key) {
      }
    });

    // Each call replaces kb with this field's keyboard.
    kb = tf.getOnscreenKeyboard();

    return tf;
  }


  /**
   * The background table is packed before anything is added, so its size comes from the background
   * drawable. The icon floats at a scaled (18, 22), and the field is padded left by the icon's
   * width plus 30 so its text starts past the icon.
   */
  private Table buildTextFieldContainer(Drawable icon, TextField tf) {
    Table t = new Table();
    t.setBackground(PSAssets.assets().login.textField.get());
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


  /**
   * Returns this so it can be chained after the constructor.
   */
  public LoginDialog onConfirm(Runnable callback) {
    this.confirmCallback = callback;
    return this;
  }

  public String getEmail() {
    return mail.getText();
  }

  public String getPassword() {
    return password.getText();
  }

  /**
   * Email is checked first, so only one error dialog opens at a time, naming the first rule that
   * fails.
   */
  private boolean validateAll(){
    boolean result = false;

    if(!validateMail()){
      launchError(LocaleChooser.tr().validate.email);
    }else if(!validatePassword()){
      launchError(LocaleChooser.tr().validate.password);
    }else {
      result = true;
    }

    return result;
  }

  private boolean validateMail(){
    // The ending after the last dot must be 2 to 4 letters: a four-letter ending passes, a
    // six-letter one fails.
    return getEmail().matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
  }

  private boolean validatePassword(){
    Set<String> bannedPasswords = SetUtils.from(
          "adobe123"
        , "photoshop"
        , "abc123"
        , "adobe1"
        , "password1"
        , "1q2w3e4r"
        , "1qaz2wsx"
        , "123qwe"
        , "abcd1234"
        , "trustno1"
        , "1q2w3e"
        , "snoopy1"
        , "admin");

    // All three rules must hold. "abc12" passes: 5 characters, with a digit and a lowercase
    // letter. "ABC123" fails for lack of a lowercase letter, and "abc123" fails because it is on
    // the banned list.
    return
        getPassword().length() >= 5
            && getPassword().matches("^(?=.*[0-9])(?=.*[a-z]).{2,}$")
            && !bannedPasswords.contains(getPassword());
  }

  /**
   * Success retries the connection and closes the dialog (on the rendering thread: the outcome
   * arrives on an executor thread). Both error paths only log, so the dialog stays open.
   */
  private ExternalActions.OnLoginServiceInitialized newOnLoginServiceInitialized() {
    return new ExternalActions.OnLoginServiceInitialized() {
      @Override
      public void success(ExternalActions.LoginService service) {
        prepareClient(service);

        // The rest of this method runs on the calling thread; only close() is moved to the
        // rendering thread.
        PSApplication.getInstance().getThreadHelper().runOnRenderingThread(LoginDialog.this::close);
      }

      @Override
      public void error(ExternalActions.FacebookConnectionError error) {
        log(Logs.Level.ERR, "Facebook error: %s", error);
      }


      @Override
      public void error(ExternalActions.TelrevoConnectionError error, String errorMessage) {
        log(Logs.Level.ERR, "Telrevo error %s: %s", error, errorMessage);
      }
    };

  }

  private void prepareClient(ExternalActions.LoginService service) {
    // Asks the connection manager to reconnect the application's client using the service that
    // just started.
    PSApplication.getInstance().getConnectionManager().retry(PSApplication.getInstance().getClient(), service);
  }

  /**
   * Shows the message, clears only the password (the email stays), and logs the error's enum name.
   */
  public void setError(ExternalActions.TelrevoConnectionError error, String errorMessage) {

    new LoginErrorDialog(errorMessage)
            .attach(getStage().getRoot())
            .showCentered();

    password.setText("");

    log(error.name());

  }


  private void launchError(String msg){

    new LoginErrorDialog(msg)
            .attach(getStage().getRoot())
            .showCentered();

  }

}
