/*
 * Winning variant of the end-game dialog, supplying the win background, title, character, labels
 * and share text, and adding a medal to the avatar. Coins pass through unchanged, so the reward
 * row shows a positive gain. Its asset group is loaded after the base groups and unloaded before
 * them.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.actors.Listeners;
import com.drarevik.telrevo.android.gfx.actors.UserAvatar;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.utils.Str;

public class EndGameWinDialog extends EndGameDialog
{
	public EndGameWinDialog(final User user, final String rivals,
		final int points, final int coins)
	{
		super(PSAssets.assets().endGameWin.bg, user, rivals, points, coins);
	}
	
	@Override
	protected boolean needsLoadAssets()
	{
		return true;
	}
	
	@Override
	protected void prepareLoadAssets()
	{
		super.prepareLoadAssets();
		PSAssets.assets().endGameWin.prepareLoad();
	}
	
	@Override
	protected void prepareUnloadAssets()
	{
		// Unloading this group before the base ones mirrors the loading order.
		PSAssets.assets().endGameWin.unload();
		super.prepareUnloadAssets();
	}
	
	@Override
	protected Actor buildTitle()
	{
		return new Image(PSAssets.assets().endGameWin.titleLabel.get());
	}

	@Override
	protected Actor buildGirl() {
		return new Image(PSAssets.assets().endGameWin.girl.get());
	}

	@Override
	protected UserAvatar buildAvatar(final User user)
	{
		// The base avatar is built first, so the medal sits on top of the frame and image it
		// already holds.
		final UserAvatar avatar = super.buildAvatar(user);
		final Image i = new Image(PSAssets.assets().endGameWin.medalIcon.get());
		// The medal is a child of the avatar and so moves with it; with a 200 by 200 avatar and a
		// 50 by 50 medal, it lands at 170, 160, overhanging 20 units right and 10 units above.
		i.setPosition(avatar.getWidth() - i.getWidth() * 0.6f, avatar.getHeight() - i.getHeight() * 0.8f);
		avatar.addActor(i);
		return avatar;
	}
	
	@Override
	protected Actor buildLabelPlayAgain()
	{
		return new Image(PSAssets.assets().endGameWin.playAgainLabel.get());
	}

	@Override
	protected Actor buildLabelShare() {
		return new Image(PSAssets.assets().endGameWin.shareLabel.get());
	}

	@Override
	protected ChangeListener newShareListener(final int coins, final String rivals)
	{
		// Coins and rivals feed the localized win sentence; the link, logo path and two-line
		// description are built the same way as in the lose dialog.
		return new Listeners.Share(LocaleChooser.tr().facebookShareWin.hasWon(coins, rivals),
			Str.fmt("https://apps.facebook.com/%s", Config.getFacebookGameName()),
			Str.fmt("%s/%s/images/logos/%s.png", Config.getStaticContentHost(),
				Config.getStaticContentRoot(), Config.getServerApiGameName()),
			Str.fmt("%s\n\n%s", LocaleChooser.tr().facebookShareWin.win1,
				LocaleChooser.tr().facebookShareWin.win2));
	}
}
