package com.drarevik.telrevo.android.gfx.dialogs.old;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.drarevik.telrevo.android.gfx.actors.MultiLabel;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.actors.UserAvatar;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.clients.data.User;

/**
 * The old endGame dialog displayed when the game was lost
 */
@Deprecated
public class EndGameLoseDialog extends EndGameDialog {
	/**
	 * Creates an end game dialog showing stats if the user lost
	 *
	 * @param user   Player losing data
	 * @param winner Player winning data
	 * @param points Number of points
	 * @param coins  Number of coins lost
	 */
	public EndGameLoseDialog(User user, User winner, int points, int coins) {
		super(user, winner, points, coins);
	}

	/**
	 * The most important widget in the dialog, consisting of a {@link Table} with a
	 * background and the user data inside
	 *
	 * @param user   Player losing data
	 * @param winner Player winning data
	 * @param points Number of points
	 * @param coins  Number of coins lost
	 *
	 * @return The table to add
	 */
	@Override
	protected Actor buildUserData(User user, User winner, int points, int coins) {
		// Padding is a twentieth of the background's minimum size on each side, so a 400 by 300
		// box gets 20 px left and right and 15 px top and bottom.
		Drawable background = PSAssets.assets().endGameOld.playerBox.get();
		float bgw = background.getMinWidth();
		float bgh = background.getMinHeight();

		Table data = new Table();
		data.setBackground(background);
		data.padLeft(bgw / 20).padRight(bgw / 20).padTop(bgh / 20).padBottom(bgh / 20);
		data.row().center();
		// The first row holds the loser's nickname on the left and the localized "you lost" text
		// on the right.
		data.add(UI.newLabel(user.getNickname(), PSAssets.assets().font(26),
				PSAssets.Colors.LIGHT_BLUE)).left();
		data.add(
				UI.newLabel(LocaleChooser.tr().endGame.lose.youLost, PSAssets.assets().font(32),
						PSAssets.Colors.DARK_BLUE)).right();

		data.row();
		UserAvatar avatar;
		// The avatar is looked up by the user's global id, not by nickname.
		avatar = new UserAvatar(PSAssets.assets().endGameOld.avatarFrame.get(), .85f, false);
		avatar.update(user.getGlobalId());

		data.add(avatar).top().left();
		// Only the summary cell expands and fills, so it takes the remaining space while the
		// avatar stays pinned top-left.
		data.add(buildSummary(winner, points, coins)).expand().fill();

		return data;
	}

	/**
	 * Creates the summary of the lost coins and the winning opponent
	 *
	 * @param winner The winning user
	 * @param points Number of points
	 * @param coins  Number of coins lost
	 *
	 * @return A widget with the summary
	 */
	private Actor buildSummary(User winner, int points, int coins) {
		Table summary = new Table();
		// Every cell expands, so the right-aligned icons and captions meet the left-aligned values
		// in the middle.
		summary.defaults().expand();

		summary.row();
		summary.add(new Image(PSAssets.assets().endGameOld.coinsLose.get())).right();
		// The leading space keeps the number off the icon, and coins are printed as passed with no
		// sign added: 50 shows as " 50".
		summary.add(
				UI.newLabel(" " + coins, PSAssets.assets().font(28), PSAssets.Colors.ORANGE))
				.left();
		summary.row();
		summary.add(UI.newLabel(LocaleChooser.tr().endGame.lose.against,
				PSAssets.assets().font(28), PSAssets.Colors.LIGHT_BLUE)).right();
		summary.add(UI.newLabel(" " + winner.getNickname(), PSAssets.assets().font(28),
				PSAssets.Colors.DARK_BLUE)).left();

		return summary;
	}

	@Override
	protected Actor buildMessage() {
		// The localized intro line sits above the multi-line localized message.
		return UI.col(false, 1, UI.newLabel(LocaleChooser.tr().endGame.lose.intro,
				PSAssets.assets().font(28), PSAssets.Colors.LIGHT_BLUE),
				new MultiLabel.Builder(PSAssets.assets().font(24)).color(PSAssets.Colors.DARK_BLUE)
						.lines(LocaleChooser.tr().endGame.lose.message).build());
	}
}
