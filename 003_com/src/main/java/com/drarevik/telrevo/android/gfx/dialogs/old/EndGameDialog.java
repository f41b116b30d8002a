/*
 * Base for the full-screen end-of-game screen. Subclasses supply the result panel and a message;
 * this class adds an exit button and, for ordinary games, a play-again button, both wired to the
 * ranking client. Each button first shows room-join feedback for its destination. If the client
 * throws RoomAccessException, the screen returns to the lobby and the pending join is cancelled.
 */
package com.drarevik.telrevo.android.gfx.dialogs.old;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.dialogs.FullScreenDialog;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.modules.RoomManager;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.clients.RoomAccessException;
import com.drarevik.telrevo.clients.data.User;

public abstract class EndGameDialog extends FullScreenDialog {
    /**
     * The abstract builders run from this constructor, before the subclass's field initializers
     * and constructor body, so overrides can rely only on their arguments and state set by
     * superclasses.
     */
    public EndGameDialog(User user, User winner, int points, int coins) {
        defaults().expand();
        row(); add(buildUserData(user, winner, points, coins)).bottom();
        row(); add(buildMessage()).fill();
        row(); add(buildButtons()).fill();
        pack();
    }

    @Override protected boolean needsLoadAssets() {
        return true;
    }

    @Override protected void prepareLoadAssets() {
        super.prepareLoadAssets();
        PSAssets.assets().endGameOld.prepareLoad();
    }

    @Override protected void prepareUnloadAssets() {
        PSAssets.assets().endGameOld.unload();
        super.prepareUnloadAssets();
    }

    protected abstract Actor buildMessage();
    protected abstract Actor buildUserData(User user, User winner, int points, int coins);

    private Actor buildButtons() {
        Table layout = new Table();
        layout.row().expand();
        PSApplication<RankingClient> app = PSApplication.getInstance();
        layout.add(UI.newTextButton(LocaleChooser.tr().common.exit,
                                    PSAssets.assets().common.cancel.get(), PSAssets.assets().font(28),
                                    PSAssets.Colors.WHITE, new ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor) {
                app.getRoomManager().displayRoomJoinFeedback(RoomManager.RoomType.LOBBY);
                try {
                    // The dialog closes before the room is left, so if leaving fails the dialog is
                    // already gone when the lobby appears.
                    EndGameDialog.this.close();
                    app.getClient().leaveRoom(true);
                } catch(RoomAccessException e) {
                    e.printStackTrace();
                    // Si falla, volver al lobby y cancelar la entrada en sala
                    app.getScreenManager().toLobby(true);
                    app.getRoomManager().roomJoinCancelled();
                }
            }
        }));
        // Pair games and fast games offer only the exit button.
        if(app.getClient().isPairGame() || app.getClient().isFastGame()) {
            return layout;
        }

        // Botón para volver a jugar
        layout.add(UI.newTextButton("   " + LocaleChooser.tr().endGame.playAgain,
                                    PSAssets.assets().endGameOld.playAgain.get(), PSAssets.assets().font(28),
                                    PSAssets.Colors.WHITE, new ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor) {
                app.getRoomManager().displayRoomJoinFeedback(RoomManager.RoomType.GAME);
                try {
                    // Unlike exit, this path does not close the dialog itself.
                    app.getClient().playAgain();
                } catch(RoomAccessException e) {
                    e.printStackTrace();
                    // Si falla, volver al lobby y cancelar la entrada en sala
                    app.getScreenManager().toLobby(true);
                    app.getRoomManager().roomJoinCancelled();
                }
            }
        }));
        return layout;
    }
}
