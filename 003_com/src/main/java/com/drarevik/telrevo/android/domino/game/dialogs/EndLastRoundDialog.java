/*
 * Shows the full-screen summary after the final round: a header with the local player's avatar,
 * nickname, win or lose title, coins awarded and points, then the per-player bars from
 * EndRoundDialogCommon, then exit and play-again buttons. The constructor lays out header, content
 * and footer as three rows and packs them. The content call fills the avatars list, and dispose
 * releases that list together with the header avatar. Both buttons close the dialog before calling
 * the client. On a RoomAccessException, both fall back to the lobby and cancel the room join.
 */
package com.drarevik.telrevo.android.domino.game.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.drarevik.telrevo.android.domino.assets.DominoAssets;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.actors.UserAvatar;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.dialogs.FullScreenDialog;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.modules.RoomManager;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.clients.RoomAccessException;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.clients.dominostate.EndRoundState;

import java.util.ArrayList;
import java.util.List;

public class EndLastRoundDialog extends FullScreenDialog {
  /**
   * Created in buildHeader and kept here only so dispose can release it; it is not part of the
   * avatars list.
   */
  private UserAvatar clientAvatar;
  /**
   * Receives one avatar per occupied seat from EndRoundDialogCommon.buildContent; the initial
   * capacity of 3 grows if four seats are filled.
   */
  private List<UserAvatar> avatars;

  public EndLastRoundDialog(EndRoundState verticesState, User clientUser, User winner, int
      coinsAwarded, int clientPoints) {
    avatars = new ArrayList<UserAvatar>(3);

    // Every cell of the dialog's own table expands and fills, so the header, content and footer
    // rows share the whole screen.
    defaults().expand().fill();
    add(buildHeader(verticesState, clientUser, winner, coinsAwarded, clientPoints));
    row();

    // If the client throws while reading seats, the content row is left out and the dialog still
    // shows the header and footer.
    try {
      add(EndRoundDialogCommon.buildContent(verticesState, avatars));
    } catch (RoomAccessException e) {
      e.printStackTrace();
    }

    row();
    add(buildFooter());
    pack();
  }

  /**
   * Declares that this dialog has assets to load, matching the two prepare hooks below.
   */
  @Override protected boolean needsLoadAssets() {
    return true;
  }

  @Override protected void prepareLoadAssets() {
    super.prepareLoadAssets();
    // endGameOld supplies the header avatar frame, the coin and point icons and the play-again
    // button; endRound supplies the title background and the content bars.
    DominoAssets.assets().endGameOld.prepareLoad();
    DominoAssets.assets().endRound.prepareLoad();
  }

  @Override protected void prepareUnloadAssets() {
    DominoAssets.assets().endGameOld.unload();
    DominoAssets.assets().endRound.unload();
    super.prepareUnloadAssets();
  }

  /**
   * Relies on the constructor having run buildHeader, which is where clientAvatar is assigned.
   */
  @Override public void dispose() {
    clientAvatar.dispose();
    for (UserAvatar avatar : avatars) avatar.dispose();
    super.dispose();
  }

  private Table buildHeader(EndRoundState verticesState, User clientUser, User winner,
      int coinsAwarded, int clientPoints) {
    // A win means the local user equals the reported winner; this one flag picks the title text,
    // its colour and the coin icon.
    boolean win = clientUser.equals(winner);

    BitmapFont font = DominoAssets.assets().font(30);
    Color color = PSAssets.Colors.DARK_BLUE;

    clientAvatar =
        new UserAvatar(DominoAssets.assets().endGameOld.avatarFrame.get(), 0.85f, false);
    clientAvatar.update(clientUser.getGlobalId());

    Table dataTable = new Table();
    dataTable.defaults().pad(DominoAssets.assets().scaleX(10));
    dataTable.add(UI.newLabel(clientUser.getNickname(), font, color));
    // Shows youWin in dark green or youLoose in red over the lastRoundTitle background.
    dataTable.add(UI.background(win ?
        UI.newLabel(LocaleChooser.tr().endRoundDialog.youWin, font,
            PSAssets.Colors.DARK_GREEN) :
        UI.newLabel(LocaleChooser.tr().endRoundDialog.youLoose, font, PSAssets.Colors.RED),
        DominoAssets.assets().endRound.lastRoundTitle.get())
    );
    dataTable.row();
    dataTable.add(UI.row(false, 1,
        new Image(win ? DominoAssets.assets().endGameOld.coinsWin.get() :
            DominoAssets.assets().endGameOld.coinsLose.get()),
        UI.newLabel(Integer.toString(coinsAwarded), font, color)));
    dataTable
        .add(UI.row(false, 1, new Image(DominoAssets.assets().endGameOld.points.get()),
            UI.newLabel(Integer.toString(clientPoints), font, color)));

    return UI.row(false, 1, clientAvatar, dataTable);
  }

  private Table buildFooter() {
    final PSApplication<RankingClient> app = PSApplication.getInstance();

    return UI.row(true, 1,
        UI.newTextButton(
            LocaleChooser.tr().common.exit,
            DominoAssets.assets().common.cancel.get(),
            DominoAssets.assets().font(30),
            PSAssets.Colors.WHITE,
            new ChangeListener() {
              // Closes first, then asks the client to leave the room with true; if that fails, the
              // screen manager goes to the lobby and the room manager is told the join was
              // cancelled.
              @Override public void changed(ChangeEvent event, Actor actor) {
                close();
                try {
                  app.getClient().leaveRoom(true);
                } catch (RoomAccessException e1) {
                  e1.printStackTrace();
                  app.getScreenManager().toLobby(true);
                  app.getRoomManager().roomJoinCancelled();
                }
              }
            }
        ),
        UI.newTextButton(
            LocaleChooser.tr().endGame.playAgain,
            DominoAssets.assets().endGameOld.playAgain.get(),
            DominoAssets.assets().font(30),
            PSAssets.Colors.WHITE,
            new ChangeListener() {
              @Override public void changed(ChangeEvent event, Actor actor) {
                // Join feedback for a game room is requested before the dialog closes and before
                // playAgain is sent; on failure the same lobby fallback as the exit button
                // applies.
                app.getRoomManager().displayRoomJoinFeedback(RoomManager.RoomType.GAME);
                close();
                try {
                  app.getClient().playAgain();
                } catch (RoomAccessException e1) {
                  e1.printStackTrace();
                  app.getScreenManager().toLobby(true);
                  app.getRoomManager().roomJoinCancelled();
                }
              }
            }
        )
    );
  }

}
