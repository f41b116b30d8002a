/*
 * Shows a popup between rounds with a countdown animation, a "round N finished" title and the
 * shared per-player bars, and closes itself when the countdown ends. The endRound assets are
 * loaded for it and unloaded afterwards. Every avatar created for the bars is disposed with the
 * dialog.
 */
package com.drarevik.telrevo.android.domino.game.dialogs;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.drarevik.telrevo.android.domino.assets.DominoAssets;
import com.drarevik.telrevo.android.gfx.actors.FrameAnimation;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.actors.UserAvatar;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.dialogs.BaseDialog;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.clients.RoomAccessException;
import com.drarevik.telrevo.clients.dominostate.EndRoundState;
import com.drarevik.telrevo.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class EndRoundDialog extends BaseDialog {

  private List<UserAvatar> avatars;

  public EndRoundDialog(EndRoundState verticesState) {
    // Passes the popup and dim drawables plus four scaled values: two of 100 on X and two of 60 on
    // Y.
    super(
        DominoAssets.assets().endRound.popup,
        DominoAssets.assets().common.dialogDim,
        DominoAssets.assets().scaleX(100),
        DominoAssets.assets().scaleX(100),
        DominoAssets.assets().scaleY(60),
        DominoAssets.assets().scaleY(60)
    );
    avatars = new ArrayList<UserAvatar>(3);

    defaults().expandX();
    add(buildHeader(verticesState)).fillX();
    row();

    // The content expands and sticks to the top under the header; if the client throws, only the
    // header remains.
    try {
      add(EndRoundDialogCommon.buildContent(verticesState, avatars))
          .expand().fillX().top();
    } catch (RoomAccessException e) {
      e.printStackTrace();
    }

    pack();
  }

  @Override protected boolean needsLoadAssets() {
    return true;
  }

  @Override protected void prepareLoadAssets() {
    super.prepareLoadAssets();
    DominoAssets.assets().endRound.prepareLoad();
  }

  @Override protected void prepareUnloadAssets() {
    super.prepareUnloadAssets();
    DominoAssets.assets().endRound.unload();
  }

  @Override public void dispose() {
    for (UserAvatar avatar : avatars) avatar.dispose();
    super.dispose();
  }

  private Table buildHeader(EndRoundState verticesState) {
    // The countdown textures play in the reverse of their stored order.
    TextureRegion[] frames = FrameAnimation.loadFrames(
        ArrayUtils.reversed(DominoAssets.assets().endRound.countdown));
    Table t = new Table();
    FrameAnimation countdown = new FrameAnimation(frames, 1, 1);
    countdown.setSizeFromRegion(0); // Set size to same as first frame
    // Closing on end makes the dialog dismiss itself, with no user input, once the animation
    // finishes.
    countdown.onEnd(new Runnable() {
      @Override public void run() {
        close();
      }
    });
    t.add(countdown);
    // start is called inside the constructor, before the dialog is attached anywhere.
    countdown.start();

    // The title takes the remaining width, 20 scaled units right of the countdown, and reads the
    // round number from the state.
    t.add(UI.newLabel(LocaleChooser.tr().endRoundDialog.numRoundFinished(
        verticesState.getRoundNumber()), DominoAssets.assets().font(40), PSAssets.Colors.DARK_BLUE))
        .expand().fill().padLeft(DominoAssets.assets().scaleX(20)).expand();

    return t;
  }

}
