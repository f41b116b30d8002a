/*
 * Losing variant of the end-game dialog, supplying the lose background, title, character, labels
 * and share text. Its asset group is loaded after the base groups and unloaded before them.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.actors.Listeners;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.utils.Str;

public class EndGameLoseDialog extends EndGameDialog
{
	public EndGameLoseDialog(final User user, final String rivals,
		final int points, final int coins)
	{
		// Coins are negated so the reward row shows a loss: a loss of 30 is passed in as 30 and
		// displayed as -30.
		super(PSAssets.assets().endGameLose.bg, user, rivals, points, -coins);
	}
	
	@Override
	protected boolean needsLoadAssets()
	{
		return true;
	}
	
	@Override
	protected void prepareLoadAssets()
	{
		// The base groups are prepared first and this group is unloaded first, mirroring the
		// order.
		super.prepareLoadAssets();
		PSAssets.assets().endGameLose.prepareLoad();
	}
	
	@Override
	protected void prepareUnloadAssets()
	{
		PSAssets.assets().endGameLose.unload();
		super.prepareUnloadAssets();
	}
	
	@Override
	protected Actor buildTitle()
	{
		return new Image(PSAssets.assets().endGameLose.titleLabel.get());
	}
	
	@Override
	protected Actor buildLabelPlayAgain()
	{
		return new Image(PSAssets.assets().endGameLose.playAgainLabel.get());
	}

	@Override
	protected Actor buildGirl() {
		return new Image(PSAssets.assets().endGameLose.girl.get());
	}

	@Override
	protected Actor buildLabelShare() {
		return new Image(PSAssets.assets().endGameLose.shareLabel.get());
	}

	@Override
	protected ChangeListener newShareListener(final int coins, final String rivals)
	{
		// Coins arrive here already negated, so negating again gives the positive amount for the
		// text: 30 passed in becomes -30 in the base and 30 again here. The link and logo paths
		// are built from configured names, and the description joins two localized lines with a
		// blank line.
		return new Listeners.Share(LocaleChooser.tr().facebookShareLose.hasLose(-coins, rivals),
			Str.fmt("https://apps.facebook.com/%s", Config.getFacebookGameName()),
			Str.fmt("%s/%s/images/logos/%s.png", Config.getStaticContentHost(),
				Config.getStaticContentRoot(), Config.getServerApiGameName()),
			Str.fmt("%s\n\n%s", LocaleChooser.tr().facebookShareLose.lose1,
				LocaleChooser.tr().facebookShareLose.lose2));
	}
}
