/*
 * Shows a closable popup that invites the user to link a Facebook account, using Facebook-popup
 * assets that its hooks load and unload with the superclass ones. The layout has three stacked
 * cells: a multi-line message, a button whose listener is a Listeners.MatchFacebookAccount built
 * for the running application, and an info table with two multi-line texts. A decorative image is
 * added outside the layout and placed at a fixed offset.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.Listeners;
import com.drarevik.telrevo.android.gfx.actors.MultiLabel;
import com.drarevik.telrevo.android.gfx.actors.PSButton;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;

/**
 * Dialog that offers to match a Facebook account with a Telrevo account.
 */
public class MatchFacebookAccountDialog extends BaseClosableDialog {


  public MatchFacebookAccountDialog() {
    super(
            false,
            PSAssets.assets().facebookPopup.bg,
            PSAssets.assets().common.dialogDim,
            PSAssets.assets().facebookPopup.closeButton,
            0, 0,
            0, 0,
            PSAssets.assets().scaleX(810), PSAssets.assets().scaleY(670));


    pack();
    buildLayout();
  }


  private void buildLayout() {
    // Each of the three rows gets a scaled 30-unit bottom gap.
    defaults().padBottom(PSAssets.assets().scaleY(30));

    add(buildMessage());
    row();

    add(buildFacebookBtn());
    row();

    add(buildInfo());
    row();

    Image girl = buildGirl();
    // addActor() keeps the image out of the table layout. offSet() turns the distances negative,
    // placing it at (-300, -50) scaled, left of and below the dialog's origin.
    addActor(girl);
    girl.setX(offSet(PSAssets.assets().scaleX(300)));
    girl.setY(offSet(PSAssets.assets().scaleY(50)));

  }

  @Override
  protected boolean needsLoadAssets() {
    return true;
  }

  @Override
  protected void prepareLoadAssets() {
    super.prepareLoadAssets();
    PSAssets.assets().facebookPopup.prepareLoad();
  }

  @Override
  protected void prepareUnloadAssets() {
    PSAssets.assets().facebookPopup.unload();
    super.prepareUnloadAssets();
  }

  private Image buildGirl() {

    return new Image(PSAssets.assets().facebookPopup.girl.get());
  }

  private MultiLabel buildMessage() {
    return new MultiLabel.Builder(PSAssets.assets().font(18), PSAssets.Colors.DARK_BLUE)
        .lines(LocaleChooser.tr().facebookPopup.message)
        .build();
  }

  private PSButton buildFacebookBtn() {
    return UI.newPSButton(PSAssets.assets().facebookPopup.btn.get(), new Listeners.MatchFacebookAccount(PSApplication.getInstance()));
  }

  private Table buildInfo() {
    Table t = new Table();
    // Gives each cell a scaled 20 units of padding above and below and 30 to the left and right.
    // The second label's padTop sets the same 20 again.
    t.defaults().padTop(PSAssets.assets().scaleY(20)).padRight(PSAssets.assets().scaleX(30)).padBottom(PSAssets.assets().scaleY(20)).padLeft(PSAssets.assets().scaleX(30));

    t.add(new MultiLabel.Builder(PSAssets.assets().font(14), PSAssets.Colors.DARK_BLUE)
        .lines(LocaleChooser.tr().facebookPopup.reminder)
        .build());
    t.row();

    t.add(new MultiLabel.Builder(PSAssets.assets().font(14), PSAssets.Colors.LIGHT_BLUE_B)
        .lines(LocaleChooser.tr().facebookPopup.whyFacebook)
        .build()).padTop(PSAssets.assets().scaleY(20));

    return t;
  }

  /**
   * Negates its input. The image placement uses it to turn positive distances into a position left
   * of and below the origin.
   */
  private float offSet(float val){
    return -val;
  }


}
