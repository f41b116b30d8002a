package com.drarevik.telrevo.android.gfx.modules;

import com.drarevik.telrevo.android.gfx.ApplicationModule;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.dialogs.ChallengedDialog;
import com.drarevik.telrevo.android.gfx.dialogs.MessagePopup;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.clients.Client;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.clients.RoomClient;
import com.drarevik.telrevo.clients.data.Room;
import com.drarevik.telrevo.clients.data.User;

/**
 * Room state handler.
 */
public class RoomManager extends ApplicationModule<RankingClient> {

    /**
     * Not read anywhere in this class.
     */
    public static final long ROOM_JOIN_TIMEOUT = 30_000;

    public RoomManager(PSApplication<? extends RankingClient> application) {
        super(application);
    }

    @Override
    public void setupClient() {
        Client client = getApplication().getClient();
        // Each handler is removed by its class in cleanClient, so a handler added here needs a
        // matching removal there.
        client.pushHandler(new RoomJoinHandler());
        client.pushHandler(new KickHandler());
        client.pushHandler(new InvitationHandler());
        client.pushHandler(new InvitationResponseHandler());
        client.pushHandler(new CreateRoomErrorHandler());
        client.pushHandler(new RoomJoinErrorHandler());
        client.pushHandler(new InvitationResponseErrorHandler());
    }

    @Override
    public void cleanClient() {
        Client client = getApplication().getClient();
        client.removeHandler(RoomJoinHandler.class);
        client.removeHandler(KickHandler.class);
        client.removeHandler(InvitationHandler.class);
        client.removeHandler(InvitationResponseHandler.class);
        client.removeHandler(CreateRoomErrorHandler.class);
        client.removeHandler(RoomJoinErrorHandler.class);
        client.removeHandler(InvitationResponseErrorHandler.class);
    }

    /**
     * Switches to the Game screen if the room is a game, otherwise to the Lobby screen.
     */
    public void updateScreen(Room room) {
        // The join feedback always ends before the switch, even when the room is null.
        roomJoinFinished();
        // A null room counts as not a game. The lobby is only rebuilt if another screen is
        // showing, while the game screen is always rebuilt.
        if (room == null || !room.isGame()) {
            getApplication().getScreenManager().toLobby(false);
        } else {
            getApplication().getScreenManager().toGame(true);
        }
    }

    // Busy feedback

    private JobManager.Job roomJoinJobId;

    public boolean isRoomJoinRunning() {
        return getApplication().getJobManager().isJobRunning(roomJoinJobId);
    }

    public void displayRoomJoinFeedback(RoomType roomType) {

        // Only one join job id is kept, so a job still running is finished first. Otherwise it
        // would be lost when the id is overwritten and its feedback would never end.
        if (getApplication().getJobManager().isJobRunning(roomJoinJobId))
            roomJoinFinished();

        roomJoinJobId = getApplication().getJobManager()
                .displayJobFeedback("ROOM_JOIN", roomType.loadingMessage);
    }

    public void roomJoinFinished() {
        getApplication().getJobManager().jobFinished(roomJoinJobId);
    }

    public void roomJoinCancelled() {
        roomJoinFinished();
    }

    // Supporting classes and types

    public enum RoomType {
        /**
         * Enum constants are built once, when the class is first used, so these messages keep the
         * locale active at that moment.
         */
        LOBBY(LocaleChooser.tr().lobby.loading),
        GAME(LocaleChooser.tr().game.loading);

        private String loadingMessage;

        RoomType(String loadingMessage) {
            this.loadingMessage = loadingMessage;
        }
    }

    /**
     * Updates the Screen when the Room is joined or updated.
     */
    private class RoomJoinHandler extends RoomClient.RoomJoinHandler {

        @Override
        public void handle(Room room) {
            updateScreen(room);
        }
    }

    /**
     * Pops up a message dialog when the client is kicked.
     */
    private class KickHandler extends RoomClient.KickHandler {

        @Override
        public void handle() {
            // Shown in the sticky group so the popup survives the screen switch that may follow a
            // kick. On the rendering thread, where actors are built.
            getApplication().getThreadHelper().runOnRenderingThread(new Runnable() { public void run() {
            new MessagePopup(LocaleChooser.tr().connection.kickedIdle)
                    .attach(getApplication().getScreenManager().getStickyGroup())
                    .showCentered();
            }});
        }
    }

    /**
     * Pops up a dialog on an invitation being received.
     */
    private class InvitationHandler extends RoomClient.InvitationHandler {

        @Override
        public void handle(final User inviter, final Integer players, final Integer bet) {
            // Handlers run off the rendering thread, where actors are built.
            getApplication().getThreadHelper().runOnRenderingThread(new Runnable() { public void run() {
            final ChallengedDialog dialog = new ChallengedDialog(inviter, players, bet);

            dialog.onClose(new Runnable() {
                @Override
                public void run() {
                    // Closing the dialog always sends an answer: accept when the result is true,
                    // reject otherwise.
                    if (dialog.getResult()) {
                        getApplication().getClient().acceptInvitation(inviter);
                    } else {
                        getApplication().getClient().rejectInvitation(inviter);
                    }

                }
            }).attach(getApplication().getScreenManager().getStickyGroup()).showCentered();
            }});
        }
    }

    /**
     * Pops up a message dialog on receiving a negative response to an invitation.
     */
    private class InvitationResponseHandler extends RoomClient.InvitationResponseHandler {

        @Override
        public void handle(final User invitee, Boolean response) {
            // Only a rejection is shown; an acceptance shows nothing here. On the rendering thread,
            // where actors are built.
            if (!response) getApplication().getThreadHelper().runOnRenderingThread(new Runnable() { public void run() {
                new MessagePopup(LocaleChooser.tr().inviteResponse.rejected(invitee.getNickname()))
                        .attach(getApplication().getScreenManager().getStickyGroup()).showCentered();
            }});
        }
    }

    /**
     * Handles an error on room creation.
     */
    private class CreateRoomErrorHandler extends RoomClient.CreateRoomErrorHandler {

        @Override
        public void handle(Integer error, String message) {
            errorOccurred(message);
        }
    }

    /**
     * Handles an error on joining a room.
     */
    private class RoomJoinErrorHandler extends RoomClient.RoomJoinErrorHandler {

        @Override
        public void handle(Integer errorCode, String message) {
            errorOccurred(message);
        }
    }

    /**
     * Handles an error on responding to an invitation.
     */
    private class InvitationResponseErrorHandler extends RoomClient.InvitationResponseErrorHandler {

        @Override
        public void handle(Integer error, String message) {
            errorOccurred(message);
        }
    }

    private void errorOccurred(final String message) {
        // All three error kinds end the join feedback before showing the server's message, so the
        // busy indicator never stays behind the popup. On the rendering thread, where actors are built.
        getApplication().getThreadHelper().runOnRenderingThread(new Runnable() { public void run() {
        roomJoinCancelled();

        new MessagePopup(message)
                .attach(getApplication().getScreenManager().getStickyGroup())
                .showCentered();
        }});
    }

}
