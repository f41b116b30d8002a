/*
 * Builds the closable end-of-game dialog that shows the coin and experience reward, the player's
 * avatar, a character image and the follow-up buttons. The constructor lays out title, reward and
 * buttons as three table rows, then adds avatar and character as free actors placed against the
 * dialog's packed size. Subclasses supply the title, character, button labels and share listener,
 * and load their own asset group on top of the common end-game group handled here. Closing by the
 * user, the leave button and a failed room change all go through the room manager toward the
 * lobby.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.drarevik.telrevo.android.gfx.ExternalActions;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.PSButton;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.actors.UserAvatar;
import com.drarevik.telrevo.android.gfx.assets.Loader;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.modules.RoomManager;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.clients.RoomAccessException;
import com.drarevik.telrevo.clients.data.User;

public abstract class EndGameDialog extends BaseClosableDialog
{
	public EndGameDialog(final Loader.Getter<Drawable> background, final User user, final String rivals,
		final int points, final int coins)
	{
		// Horizontal lengths go through scaleX and vertical ones through scaleY, so every padding
		// and size follows the screen scale.
		super(false, background, PSAssets.assets().common.dialogDim, PSAssets.assets().endGame.closeButton,
			PSAssets.assets().scaleX(80f), PSAssets.assets().scaleX(80f),
			PSAssets.assets().scaleY(60f), PSAssets.assets().scaleY(100f),
			PSAssets.assets().scaleX(1100f), PSAssets.assets().scaleY(980f));
		final PSApplication<RankingClient> app = PSApplication.getInstance();
		// Lobby join feedback is shown first; if leaving the room throws, the screen manager jumps
		// to the lobby directly and the pending join is cancelled so the feedback does not hang.
		onUserClose(new Runnable()
		{
			@Override
			public void run()
			{
				app.getRoomManager().displayRoomJoinFeedback(RoomManager.RoomType.LOBBY);
				try
				{
					// The dialog closes before leaveRoom runs, so it is gone even when leaving
					// fails.
					EndGameDialog.this.close();
					app.getClient().leaveRoom(true);
				}
				catch(final RoomAccessException e)
				{
					e.printStackTrace();
					app.getScreenManager().toLobby(true);
					app.getRoomManager().roomJoinCancelled();
				}
			}
		});
		
		// Pack runs before any rows are added, so the height used to place the avatar below is the
		// one set here and is not grown by the rows.
		pack();
		
		defaults().expand();
		row();
		add(buildTitle()).top();
		row();
		add(buildReward(points, coins)).expandX();
		row();
		add(buildButtons(coins, rivals)).expandX();
		final Actor avatar = buildAvatar(user);
		// With a 200 by 200 avatar in a dialog 980 high, x is -60 and y is 790, so the avatar
		// sticks out 30% past the left edge and its top rises 10 units (5%) above the dialog.
		avatar.setPosition(-avatar.getWidth() * 0.3f, getHeight() - avatar.getHeight() * 0.95f);
		// An actor added without a cell takes no part in table layout, so the position set by hand is kept.
		addActor(avatar);
		final Actor girl = buildGirl();
		// The character hangs 60% of its width past the left edge and 20% of its height below the
		// bottom.
		girl.setPosition(-girl.getWidth() * 0.6f, -girl.getHeight() * 0.2f);
		addActor(girl);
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
		PSAssets.assets().endGame.prepareLoad();
	}
	
	@Override
	protected void prepareUnloadAssets()
	{
		PSAssets.assets().endGame.unload();
		super.prepareUnloadAssets();
	}
	
	protected abstract Actor buildTitle();
	
	protected Actor buildReward(final int points, final int coins)
	{
		final Table t = new Table();
		// Coins are printed as given, so the negated value from the lose dialog shows with a minus
		// sign.
		t.add(UI.newLabel(String.valueOf(coins), PSAssets.assets().font(48), PSAssets.Colors.RED));
		t.add(new Image(PSAssets.assets().endGame.coinsIcon.get())).padLeft(
			PSAssets.assets().scaleX(10f));
		// The experience label and icon appear only for positive points; zero or negative points
		// leave just the coin pair.
		if(points > 0)
		{
			t.add(UI.newLabel(String.valueOf(points), PSAssets.assets().font(48), PSAssets.Colors.DARK_BLUE))
				.padLeft(PSAssets.assets().scaleX(90f));
			t.add(new Image(PSAssets.assets().endGame.expIcon.get())).padLeft(
				PSAssets.assets().scaleX(10f));
		}
		return t;
	}
	
	protected abstract Actor buildGirl();
	
	protected UserAvatar buildAvatar(final User user)
	{
		final UserAvatar avatar = new UserAvatar(PSAssets.assets().endGame.avatarFrame.get(), 0.76f,
			false);
		// A negative rotation turns the avatar image clockwise; the small shifts then line it up
		// inside the frame.
		avatar.getAvatarImage().rotateBy(-1.5f);
		avatar.getAvatarImage().setX(avatar.getAvatarImage().getX() - PSAssets.assets().scaleX(3f));
		avatar.getAvatarImage().setY(avatar.getAvatarImage().getY() + PSAssets.assets().scaleY(6f));
		avatar.update(user.getGlobalId());
		return avatar;
	}
	
	private Actor buildButtons(final int coins, final String rivals)
	{
		final PSApplication<RankingClient> app = PSApplication.getInstance();
		final Table t = new Table();
		// The share button is offered only when the default login service is Facebook.
		if(getApplication().getExternalActions().getDefaultLoginService() == ExternalActions.LoginService.FACEBOOK)
		{
			final PSButton shareButton = UI.newPSButton(buildLabelShare(),
				PSAssets.assets().endGame.shareButton.get(), newShareListener(coins, rivals));
			t.add(shareButton);
		}
		// Pair and fast games get a leave button instead of play again.
		if(!(app.getClient().isPairGame() || app.getClient().isFastGame()))
		{
			final PSButton playAgainButton = UI.newPSButton(buildLabelPlayAgain(),
				PSAssets.assets().endGame.playAgainButton.get(), new ChangeListener()
				{
					@Override
					public void changed(final ChangeEvent event, final Actor actor)
					{
						// Game join feedback is shown before playAgain; on failure it falls back
						// to the lobby the same way as closing.
						app.getRoomManager().displayRoomJoinFeedback(RoomManager.RoomType.GAME);
						try
						{
							app.getClient().playAgain();
						}
						catch(final RoomAccessException e)
						{
							e.printStackTrace();
							app.getScreenManager().toLobby(true);
							app.getRoomManager().roomJoinCancelled();
						}
					}
				});
			t.add(playAgainButton);
		}
		else
		{
			final PSButton leaveButton = UI.newPSButton(buildLabelLeave(),
				PSAssets.assets().endGame.leaveButton.get(), new ChangeListener()
				{
					@Override
					public void changed(final ChangeEvent event, final Actor actor)
					{
						app.getRoomManager().displayRoomJoinFeedback(RoomManager.RoomType.LOBBY);
						try
						{
							// ChangeListener has no close method, so this closes the enclosing
							// dialog before the room is left.
							close();
							app.getClient().leaveRoom(true);
						}
						catch(final RoomAccessException e)
						{
							e.printStackTrace();
							app.getScreenManager().toLobby(true);
							app.getRoomManager().roomJoinCancelled();
						}
					}
				});
			t.add(leaveButton);
		}
		return t;
	}
	
	private PSApplication<RankingClient> getApplication()
	{
		return PSApplication.getInstance().downCast();
	}
	
	private Actor buildLabelLeave()
	{
		return new Image(PSAssets.assets().endGame.leaveLabel.get());
	}
	
	protected abstract Actor buildLabelPlayAgain();
	
	protected abstract Actor buildLabelShare();
	
	/**
	 * Receives coins exactly as the constructor got them, which is already negated in the lose
	 * dialog.
	 */
	protected abstract ChangeListener newShareListener(final int coins, final String rivals);
}
