/*
 * Base for game-room screens. It places the given background as a full-stage image beneath all
 * later actors and installs a back-button listener. Before the game starts, back leaves the room
 * at once; once it has started, back opens a confirmation dialog and leaves only if that dialog
 * closes with a true result. The leaving flag, set after leaveRoom succeeds, turns later back
 * presses into no-ops, and a non-null confirmExitDialog stops a second confirmation from opening.
 */
package com.drarevik.telrevo.android.gfx.screens;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.drarevik.telrevo.android.gfx.ExternalActionListener;
import com.drarevik.telrevo.android.gfx.assets.Loader;
import com.drarevik.telrevo.android.gfx.dialogs.ConfirmExitGameDialog;
import com.drarevik.telrevo.android.gfx.modules.RoomManager;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.clients.RoomAccessException;

import java.util.Objects;

public abstract class GameScreen<ClientType extends RankingClient> extends BaseScreen<ClientType> {
    protected ConfirmExitGameDialog confirmExitDialog;
    /**
     * Set only after leaveRoom returns without throwing, and never reset in this class.
     */
    private boolean leaving = false;

    public GameScreen(Loader.Getter<TextureRegion> background) {
        // Added first so it sits below every actor added later; its bounds use the stage size set
        // by the resize in the base constructor.
        Image backgroundImage = new Image(background.get());
        backgroundImage.setBounds(0, 0, getStage().getWidth(), getStage().getHeight());
        getStage().addActor(backgroundImage);
        externalActionListener = newBackButtonListener();
    }

    protected ExternalActionListener newBackButtonListener() {
        // The listener is an inner class of the application instance; requireNonNull throws
        // NullPointerException if getInstance returns null.
        return Objects.requireNonNull(getApplication()).new PSApplicationExternalActionListener() {
            @Override
            public boolean backButtonPressed() {
                if (!leaving && getClient() != null) {
                    if (!getClient().isGameStarted()) {
                        // If leaveRoom throws RoomAccessException, roomJoinCancelled runs and
                        // leaving stays false, so the player can press back again to retry.
                        try {
                            getApplication().getRoomManager().displayRoomJoinFeedback(RoomManager.RoomType.LOBBY);
                            getClient().leaveRoom(false);
                            leaving = true;
                        } catch (RoomAccessException e) {
                            getApplication().getRoomManager().roomJoinCancelled();
                            e.printStackTrace();
                        }
                    } else if (confirmExitDialog == null) {
                        confirmExitDialog = new ConfirmExitGameDialog();
                        confirmExitDialog.attach(getStage().getRoot())
                                .showCentered()
                                .onClose(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (confirmExitDialog != null && confirmExitDialog.getResult()) {
                                            try {
                                                getApplication().getRoomManager().displayRoomJoinFeedback(RoomManager.RoomType.LOBBY);
                                                getClient().leaveRoom(true);
                                                leaving = true;
                                            } catch (RoomAccessException e) {
                                                getApplication().getRoomManager().roomJoinCancelled();
                                                e.printStackTrace();
                                            }
                                        }
                                        // Cleared after every close, confirmed or not, so the next
                                        // back press can open a fresh dialog.
                                        confirmExitDialog = null;
                                    }
                                });
                    }
                }
                // The press is always reported as handled, even when the client is null or a leave
                // is already under way.
                return true;

            }
        };
    }
}
