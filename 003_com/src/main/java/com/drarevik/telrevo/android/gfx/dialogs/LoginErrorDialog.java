/*
 * Shows a message in red, wrapped and centered text over the wheel-popup background. The dialog
 * closes on a click anywhere on it, as well as on its cross button. The constructor packs the
 * dialog before layout, and the cross button is placed using the size that pack() produced. Its
 * asset hooks load and unload the wheel-popup assets alongside the superclass ones.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.drarevik.telrevo.android.gfx.actors.PSButton;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;

public class LoginErrorDialog extends BaseDialog {

  public LoginErrorDialog(String msg) {
    super(
            PSAssets.assets().wheelPopup.bg,
            PSAssets.assets().common.dialogDim);

    pack();
    buildLayout(msg);

    addListener(new ClickListener(){
      @Override
      public void clicked(InputEvent event, float x, float y) {
        close();
      }
    });

  }

  private void buildLayout(String msg) {
    // The padding arguments run top, left, bottom, right: a scaled 70 at the top leaves room for
    // the cross button, with 50 on each side.
    add(buildMsg(msg)).expand().fill().pad(PSAssets.assets().scaleY(70), PSAssets.assets().scaleX(50), PSAssets.assets().scaleY(20), PSAssets.assets().scaleX(50));

    PSButton close = buildCloseButton();
    addActor(close);
    // The button is added with addActor(), outside the cell layout. It is centered horizontally,
    // and its top sits half its own height below the dialog's top edge.
    close.setX(getWidth()/2 - (close.getWidth()/2));
    close.setY(getHeight()- (close.getHeight()*1.5f));

  }

  @Override
  protected boolean needsLoadAssets() {
    return true;
  }

  @Override
  protected void prepareLoadAssets() {
    super.prepareLoadAssets();
    PSAssets.assets().wheelPopup.prepareLoad();
  }

  @Override
  protected void prepareUnloadAssets() {
    PSAssets.assets().wheelPopup.unload();
    super.prepareUnloadAssets();
  }

  private Label buildMsg(String msg) {
    Label l = UI.newLabel(msg, PSAssets.assets().font(18),PSAssets.Colors.RED);
    l.setWrap(true);
    l.setAlignment(Align.center);
    return l;
  }

  private PSButton buildCloseButton() {
    return UI.newPSButton(PSAssets.assets().wheelPopup.cross.get(), new ChangeListener() {
      @Override
      public void changed(ChangeEvent event, Actor actor) {
        close();
      }
    });
  }


}
