package com.drarevik.telrevo.android.gfx.dialogs.old;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.drarevik.telrevo.android.gfx.actors.MultiLabel;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.actors.UserAvatar;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.dialogs.Popup;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.clients.data.User;

/**
 * The old endGame dialog displayed when the game was won
 */
@Deprecated
public class EndGameWinDialog extends EndGameDialog {
	/**
	 * The main title image
	 */
	private Image title;

	/**
	 * The user data section of the dialog
	 */
	private Actor userData;

	/**
	 * Creates an end game dialog showing stats if the user won
	 *
	 * @param user   Playing user data
	 * @param winner Not used
	 * @param points Number of points won
	 * @param coins  Number of coins won
	 */
	public EndGameWinDialog(User user, User winner, int points, int coins) {
		super(user, winner, points, coins);
		// The title is assigned in buildUserData, so that must have run during super(...) for a
		// non-null image to be added here. Added last, it draws over the user data box.
		addActor(title);
	}

	@Override
	protected Actor buildUserData(User user, User winner, int points, int coins) {
		// Do not give title or userData a field initializer, because initializers run after
		// super(...) returns and would overwrite what this method sets.
		title = new Image(PSAssets.assets().endGameOld.win.get());
		Drawable background = PSAssets.assets().endGameOld.playerBox.get();
		float bgw = background.getMinWidth();
		float bgh = background.getMinHeight();

		Table data = new Table();
		data.setBackground(PSAssets.assets().endGameOld.playerBox.get());

		data.padLeft(bgw / 20).padRight(bgw / 20).padTop(bgh / 20).padBottom(bgh / 20);
		// This replaces the bgh / 20 top pad with a third of the title height, leaving room for
		// the overlapping title. A 150 px title gives a 50 px top pad.
		data.padTop(title.getHeight() / 3);

		data.row().center().expandX();

		UserAvatar avatar = new UserAvatar(PSAssets.assets().endGameOld.avatarFrame.get(), .85f,
				false);
		avatar.update(user.getGlobalId());

		data.add(avatar).left();
		data.add(buildSummary(user, points, coins)).fill();
		// Packing here gives userData its size before attach() uses it to place the title.
		data.pack();

		userData = data;
		return data;
	}

	/**
	 * Creates the summary of the earned points and coins for the user
	 *
	 * @param user   The playing user
	 * @param points Obtained points
	 * @param coins  Obtained coins
	 *
	 * @return A widget with the summary
	 */
	private Actor buildSummary(User user, int points, int coins) {
		Table summary = new Table();
		summary.defaults().expand();

		// The nickname spans both columns, above the coins and points pair.
		summary.row().colspan(2);
		summary.add(UI.newLabel(user.getNickname(), PSAssets.assets().font(30),
				PSAssets.Colors.LIGHT_BLUE)).left();
		summary.row().left();
		summary.add(UI.row(false, 1, new Image(PSAssets.assets().endGameOld.coinsWin.get()),
				UI.newLabel(" " + coins, PSAssets.assets().font(28), PSAssets.Colors.ORANGE)));
		summary.add(UI.row(false, 1, new Image(PSAssets.assets().endGameOld.points.get()),
				UI.newLabel(" " + points, PSAssets.assets().font(28), PSAssets.Colors.LIGHT_BLUE)));
		summary.pack();
		return summary;
	}

	@Override
	protected Actor buildMessage() {
		return UI.col(false, 1, UI.newLabel(LocaleChooser.tr().endGame.win.intro,
				PSAssets.assets().font(28), PSAssets.Colors.LIGHT_BLUE),
				new MultiLabel.Builder(PSAssets.assets().font(24)).color(PSAssets.Colors.DARK_BLUE)
						.lines(LocaleChooser.tr().endGame.win.message).build());
	}

	@Override
	public Popup attach(Group group) {
		super.attach(group);
		// This must follow super.attach(), which places userData. The title is centred
		// horizontally in the group.
		title.setX((group.getWidth() - title.getWidth()) / 2);
		// The title's vertical centre sits on the top edge of userData. With y = 100, height = 300
		// and a 120 px title, it spans 340 to 460.
		title.setY(userData.getY() + userData.getHeight() - title.getHeight() / 2);
		return this;
	}
}
