package com.drarevik.telrevo.android.gfx.dialogs.old;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.dialogs.ClosableCloudDialog;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.modules.RoomManager;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.clients.RoomAccessException;

/**
 * Displayed when the room is waiting for other users connection
 */
public class WaitingDialog extends ClosableCloudDialog {
	/**
	 * The current number of players label
	 */
	private Label playersLabel;
	/**
	 * The maximum number of allowed players label
	 */
	private Label maxPlayersLabel;

	/**
	 * Creates a new dialog
	 */
	public WaitingDialog() {
		BitmapFont big = PSAssets.assets().font(56);
		BitmapFont small = PSAssets.assets().font(36);

		// Both counts stay blank until setPlayers and setMaxPlayers are called.
		playersLabel = UI.newLabel("", big, PSAssets.Colors.DARK_BLUE);
		maxPlayersLabel = UI.newLabel("", big, PSAssets.Colors.DARK_BLUE);

		defaults().expand();
		row();
		Table text = new Table();
		// The trailing spaces here and the leading spaces on the next label stagger the two lines
		// against each other.
		text.add(UI.newLabel(LocaleChooser.tr().waitingDialog.waitingFor + "     ", big, PSAssets.Colors.LIGHT_BLUE))
				.center().bottom();
		text.row();
		text.add(UI.newLabel("          " + LocaleChooser.tr().waitingDialog.otherUsers, small, PSAssets.Colors.DARK_BLUE))
				.right().top();
		add(text);
		row();
		add(UI.background(UI.row(false, 1,
						playersLabel, UI.newLabel("  " + LocaleChooser.tr().waitingDialog.outOf + "  ", small, PSAssets.Colors.LIGHT_BLUE),
						maxPlayersLabel),
				PSAssets.assets().preGame.waiting.border.get())).top();

		onUserClose(new Runnable() {
			@Override
			public void run() {
				// The dialog closes first, then lobby feedback is shown and the room is left. A
				// failed leave is only printed.
				close();
				PSApplication<RankingClient> app = PSApplication.getInstance();
				app.getRoomManager().displayRoomJoinFeedback(RoomManager.RoomType.LOBBY);
				try {
					app.getClient().leaveRoom(false);
				} catch (RoomAccessException ex) {
					ex.printStackTrace();
				}
			}
		});

		pack();
	}

	/**
	 * Sets the current number of players of the room
	 *
	 * @param players The number of connected players
	 */
	public void setPlayers(int players) {
		// Concatenating with "" converts the int to text, so 3 shows as "3" with no padding.
		playersLabel.setText("" + players);
	}

	/**
	 * Sets the maximum allowed players of the room
	 *
	 * @param maxPlayers The maximum number of players
	 */
	public void setMaxPlayers(int maxPlayers) {
		maxPlayersLabel.setText("" + maxPlayers);
	}
}
