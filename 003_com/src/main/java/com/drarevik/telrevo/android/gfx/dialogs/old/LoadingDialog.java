/*
 * Builds the popup shown while a game loads: a countdown animation, labels for the player count
 * and the coin prize, and an exit button. show() starts the countdown. When the countdown ends,
 * the dialog closes itself. The exit button leaves the room if the game has not started yet, then
 * closes the dialog. Callers update the labels through setPlayers and setCoins while the dialog is
 * open.
 */
package com.drarevik.telrevo.android.gfx.dialogs.old;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.FrameAnimation;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.dialogs.CloudDialog;
import com.drarevik.telrevo.android.gfx.dialogs.Popup;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.modules.RoomManager;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.clients.RoomAccessException;

/**
 * The dialog shown when a game is loading
 */
public class LoadingDialog extends CloudDialog {
	/**
	 * The countdown animation
	 */
	private FrameAnimation countdown;

	/**
	 * The number of players label
	 */
	private Label playersLabel;

	/**
	 * The money in prize label
	 */
	private Label coinsLabel;

	private Button exitButton;

	/**
	 * Creates the loading dialog
	 *
	 * @param start The initial state of the counter (number of frame to show before finish)
	 */
	public LoadingDialog(int start) {
		BitmapFont smallFont = PSAssets.assets().font(26);
		BitmapFont mediumFont = PSAssets.assets().font(32);
		BitmapFont bigFont = PSAssets.assets().font(40);

		final TextureRegion[] framesTmp = FrameAnimation
				.loadFrames(PSAssets.assets().preGame.loading.countdown);
		// The frames are capped at start and reversed so that the animation counts down. For
		// example, with start 3 and 10 loaded frames, frames becomes [f2, f1, f0] and ends on f0.
		TextureRegion[] frames = new TextureRegion[Math.min(start, framesTmp.length)];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = framesTmp[frames.length - 1 - i];
		}
		this.countdown = new FrameAnimation(frames, 1, 1);
		this.countdown.setSizeFromRegion(0);
		this.countdown.onEnd(new Runnable() {
			@Override
			public void run() {
				// Leaves the first loaded frame visible before the dialog closes.
				countdown.setCurrentFrame(framesTmp[0]);
				close();
			}
		});

		defaults().expand().center();
		row();
		add(countdown);
		add(UI.newLabel(LocaleChooser.tr().game.loadingDialog.loading, bigFont,
				PSAssets.Colors.LIGHT_BLUE)).left();

		Drawable labelBg = PSAssets.assets().preGame.loading.labelBackground.get();
		// The player count shows "1" until setPlayers is called, and the coin label stays blank
		// until setCoins is called.
		playersLabel = UI.newLabel("1", mediumFont, PSAssets.Colors.DARK_BLUE);
		coinsLabel = UI.newLabel("", mediumFont, PSAssets.Colors.DARK_BLUE);

		row();
		add(UI.row(false, 1,
				UI.newLabel(LocaleChooser.tr().game.loadingDialog.ofNumPlayers + " ", smallFont,
						PSAssets.Colors.DARK_BLUE),
				UI.background(UI.row(false, 1, playersLabel,
						UI.newLabel(LocaleChooser.tr().game.loadingDialog.players, smallFont,
								PSAssets.Colors.DARK_BLUE)),
						labelBg),
				UI.newLabel(" " + LocaleChooser.tr().game.loadingDialog.andCoins + " ", smallFont,
						PSAssets.Colors.DARK_BLUE),
				UI.background(
						UI.row(false, 16, coinsLabel, new Image(PSAssets.assets().preGame.loading.coins.get())),
						labelBg)))
				.fillX()
				.colspan(2);

		row();
		// An empty cell fills the first column so that the exit button lines up under the loading
		// label in the second column.
		add();
		exitButton = UI.newTextButton(LocaleChooser.tr().common.exit,
				PSAssets.assets().common.accept.get(), bigFont, PSAssets.Colors.WHITE, new ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						PSApplication<RankingClient> app = PSApplication.getInstance();
						try {
							// The room is left only while the game has not started, with the lobby
							// join feedback shown first. Otherwise the button just closes the
							// dialog.
							if (!app.getClient().isGameStarted()) {
								app.getRoomManager().displayRoomJoinFeedback(RoomManager.RoomType.LOBBY);
								app.getClient().leaveRoom(false);
							}
						} catch (RoomAccessException ex) {
							// If leaving fails, this ends the join feedback that was started
							// above. The dialog still closes afterwards.
							app.getRoomManager().roomJoinFinished();
							ex.printStackTrace();
						}
						close();
					}
				});
		add(exitButton).left();

		pack();
	}

	/**
	 * Resets the countdown
	 */
	public void resetCount() {
		countdown.reset();
	}

	/**
	 * Sets the number of connected players
	 */
	public void setPlayers(int players) {
		// The trailing space separates the number from the "players" label that sits in the same
		// row.
		playersLabel.setText(players + " ");
	}

	/**
	 * Sets the prize in coins
	 */
	public void setCoins(int coins) {
		coinsLabel.setText(coins + " ");
	}

	@Override
	public Popup show() {
		// The countdown is started before the popup is shown, so it runs from the moment the
		// dialog appears.
		countdown.start();
		return super.show();
	}

	@Override
	public void close() {
		super.close();
		// Touch is disabled on the exit button after closing, so it cannot fire again during or
		// after the close.
		exitButton.setTouchable(Touchable.disabled);
	}
}
