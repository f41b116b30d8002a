/*
 * Builds and runs the main lobby screen. It has a header with connection quality, tool buttons,
 * player and game counts and a bonus countdown; a sideways-scrolling row of game actions; and a
 * footer with the player's avatar, level bar, achievements and currencies. The constructor lays
 * out all three parts, then fills in user data if the client already has it. setupClient and
 * cleanClient add and remove three handlers whose callbacks update the connection icon, the count
 * labels and the bonus countdown. The create-game button is locked or unlocked by player level
 * whenever user variables change.
 */
package com.drarevik.telrevo.android.gfx.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.ExternalActions;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.CollectBonusTimer;
import com.drarevik.telrevo.android.gfx.actors.Listeners;
import com.drarevik.telrevo.android.gfx.actors.LockableButton;
import com.drarevik.telrevo.android.gfx.actors.PlayerPointsBar;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.actors.UserAvatar;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.dialogs.FriendChooserDialog;
import com.drarevik.telrevo.android.gfx.dialogs.InviteFriendsDialog;
import com.drarevik.telrevo.android.gfx.dialogs.MatchFacebookAccountDialog;
import com.drarevik.telrevo.android.gfx.dialogs.OptionsDialog;
import com.drarevik.telrevo.android.gfx.dialogs.old.CreateGameDialog;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.modules.RoomManager;
import com.drarevik.telrevo.clients.Client;
import com.drarevik.telrevo.clients.ItemGameClient;
import com.drarevik.telrevo.clients.ItemGameClientData;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.clients.RoomAccessException;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.clients.ps.PSUserVariables;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GenericLobbyScreen<ClientType extends RankingClient> extends LobbyScreen<ClientType> {
	
	/**
	 * Property key read through ExternalActions, but only in the Amazon environment, because the
	 * || in the callers short-circuits everywhere else.
	 */
	private static final String AMAZON_LOBBY_VIDEO_REWARD_ENABLED = "amazon_lobby_video_reward_enabled";

	/**
	 * Icons for lag levels in the order bad, medium, good; LagUpdateHandler indexes this array
	 * with Config.lagRate, so that result must stay within 0 to 2.
	 */
	private Drawable[] connection = new Drawable[3];
	private Image connectionIcon;
	
	private Label numUsersLabel, numGamesLabel;
	private Label userNameLabel, achievedAchievementsLabel;
	private LockableButton createGameButton;
	/**
	 * Set only by buildNotificationButton, which runs only when Melrerel is enabled, so it may
	 * stay null; disposeAssets checks for that.
	 */
	private Timer notificationTimer;
	
	/**
	 * Field initializers run before this body, so collectBonusTimer, createGameListener and
	 * challengeListener already exist when the build methods use them.
	 */
	public GenericLobbyScreen() {
		TextureRegion background = PSAssets.assets().lobby.background.get();
		
		Table mainLayout = new Table();
		mainLayout.setBackground(new TextureRegionDrawable(background));
		mainLayout.setFillParent(true);
		mainLayout.defaults().expandY().fillX();
		
		mainLayout.row();
		mainLayout.add(buildHeader());
		
		mainLayout.row();
		mainLayout.add(buildButtonPane());
		
		mainLayout.row().padBottom(20f);
		mainLayout.add(buildFooter());
		
		// User variables may not have arrived yet; when null, the labels keep their initial text
		// until a later updateUserVariables call. This must follow buildButtonPane, because
		// updateUserVariables locks or unlocks createGameButton.
		PSUserVariables userVariables = getClient().getUserVariables();
		if ( userVariables != null) {
			updateUserVariables(userVariables);
		}
		
		// pack computes the preferred size now; with setFillParent set, the stage's size governs
		// once the table is laid out under the root.
		mainLayout.pack();
		getStage().addActor(mainLayout);
	}
	
	@Override
	public void loadAssets() {
		// Queues the lobby asset group before delegating; disposeAssets unloads the same group.
		PSAssets.assets().lobby.prepareLoad();
		super.loadAssets();
	}
	
	@Override
	public void disposeAssets() {
		// The repeating task writes to a label built from lobby assets, so the timer is cleared of
		// tasks, stopped and dropped before those assets are unloaded.
		if (notificationTimer != null) {
			notificationTimer.clear();
			notificationTimer.stop();
			notificationTimer = null;
		}
		PSAssets.assets().lobby.unload();
		super.disposeAssets();
	}
	
	@Override
	protected void setupClient() {
		super.setupClient();
		getClient().pushHandler(new LagUpdateHandler());
		getClient().pushHandler(new PingStatsHandler());
		// Primes the countdown from the client's current bonus values before the handler is
		// pushed, so a time shows even if no daily-bonus event arrives; CollectBonusTimerHandler
		// repeats this call on each event.
		collectBonusTimer.setNextCollectionTime(getClient().getLastCollectedBonusTime(), getClient().getNextCollectionBonusTime(), getClient().getBonusPeriod(), getClient().getTimeOffset());
		getClient().pushHandler(new CollectBonusTimerHandler());
	}
	
	@Override
	protected void cleanClient() {
		super.cleanClient();
		// Removal is by class and matches the three handlers pushed in setupClient.
		getClient().removeHandler(LagUpdateHandler.class);
		getClient().removeHandler(PingStatsHandler.class);
		getClient().removeHandler(CollectBonusTimerHandler.class);
	}

	private Table buildHeader() {
		connectionIcon = new Image(PSAssets.assets().common.connection.get());
		connection[0] = PSAssets.assets().common.connectionBad.get();
		connection[1] = PSAssets.assets().common.connectionMed.get();
		connection[2] = PSAssets.assets().common.connectionGood.get();
		
		//Right
		Table tools = new Table();
		tools.row();
		tools.add(connectionIcon);
        // The video reward shows everywhere except Amazon, where the property decides. The same
        // test guards the video button in buildButtonPane.
        if (Config.ENVIRONMENT != Config.Environment.AMAZON || isAmazonLobbyVideoRewardEnabled()) {
            tools.add(UI.newButton(PSAssets.assets().common.videoReward.get(), new ChangeListener() {
                @Override
                public void changed(ChangeEvent changeEvent, Actor actor) {
                    getApplication().getExternalActions().showRewardingAdvert(false);
                }
            })).padLeft(PSAssets.assets().scaleX(20));
        }
        tools.add(UI.newPSButton(PSAssets.assets().common.inviteNew.get(), new ChangeListener() {
			@Override
			public void changed(ChangeEvent changeEvent, Actor actor) {
                new InviteFriendsDialog().attach(getStage().getRoot()).showCentered();
			}
		})).padLeft(PSAssets.assets().scaleX(20));
		tools.add(UI.newPSButton(PSAssets.assets().common.settingsNew.get(), new ChangeListener() {
			@Override
			public void changed(ChangeEvent changeEvent, Actor actor) {
				new OptionsDialog(getApplication()).attach(getStage().getRoot()).showCentered();
			}
		})).padLeft(PSAssets.assets().scaleX(20));
		
		numUsersLabel = UI.newLabel("...", PSAssets.assets().font(24), PSAssets.Colors.LIGHT_BLUE_C);
		numGamesLabel = UI.newLabel("...", PSAssets.assets().font(24), PSAssets.Colors.LIGHT_BLUE_C);
		
		Table info = new Table();
		info.row();
		info.add(numUsersLabel).center();
		info.add(UI.newLabel(" " + LocaleChooser.tr().lobby.connectedUsers, font, PSAssets.Colors.WHITE)).left();
		info.row();
		info.add(numGamesLabel).center();
		info.add(UI.newLabel(" " + LocaleChooser.tr().lobby.runningGames, font, PSAssets.Colors.WHITE)).left();
		info.row();
		// Spans both info columns, under the user and game counts.
		info.add(collectBonusTimer).colspan(2).left();
		
		Table toolsAndInfo = new Table();
		toolsAndInfo.row();
		toolsAndInfo.add(tools).right();
		toolsAndInfo.row();
		toolsAndInfo.add(info);
		


		Table header = new Table();
		header.row();

		//Left
		if(getApplication().getExternalActions().isMelrerelEnabled()){
			// The notification column exists only when Melrerel is enabled, so the logo and tools
			// shift left when it is absent.
			header.add(buildNotificationButton())
					.expandY()
					.top()
					.padTop(PSAssets.assets().scaleX(30))
					.padLeft(PSAssets.assets().scaleX(20))
					.padBottom(PSAssets.assets().scaleX(200));
		}

		//Center
		Image logo = new Image(PSAssets.assets().lobby.logo.get());
		header.add(logo).expandX();

		header.add(toolsAndInfo).fillX().center().expandX();
		
		header.pack();

		return header;
	}
	
	private boolean isAmazonLobbyVideoRewardEnabled() {
		// Defaults to "true" when unset. Boolean.parseBoolean returns true only for "true" in any
		// letter case, so a value such as "yes" or "1" hides the reward buttons.
		String value = getApplication().getExternalActions().getProperty(GenericLobbyScreen.AMAZON_LOBBY_VIDEO_REWARD_ENABLED, "true");
		return Boolean.parseBoolean(value);
	}
	
	private ScrollPane buildButtonPane() {
		// Kept in a field because updateUserVariables later locks or unlocks it by level.
		createGameButton = new LockableButton(PSAssets.assets().lobby.buttons.createGame.get(), PSAssets.assets().common.lock.get(), false, createGameListener);
		
		Button playButton = UI.newButton(PSAssets.assets().lobby.buttons.joinGame.get(), new ChangeListener() {
			@Override
			public void changed(ChangeEvent changeEvent, Actor actor) {
					try {
						// Join feedback is shown before the request. If the client refuses with
						// RoomAccessException, the room manager is told the join was cancelled.
						getApplication().getRoomManager().displayRoomJoinFeedback(RoomManager.RoomType.GAME);
						getClient().joinAnyRoom(null, null);
					} catch (RoomAccessException e) {
						getApplication().getRoomManager().roomJoinCancelled();
						e.printStackTrace();
					}
			}
		});
		
		Button challengeButton = UI.newButton(PSAssets.assets().lobby.buttons.challenge.get(), challengeListener);
		
		Table sliderButtons = new Table();
		sliderButtons.row().space(50f);
		// All buttons sit in one row inside a scroll pane, so extra buttons are reached by
		// scrolling sideways; the order added is the left-to-right order on screen.
		sliderButtons.add(shadow(UI.newButton(PSAssets.assets().lobby.buttons.moreCoins.get(), new Listeners.Currency(ItemGameClientData.CurrencyType.COINS, getStage()))));
		sliderButtons.add(shadow(playButton));
		sliderButtons.add(shadow(createGameButton));
		sliderButtons.add(shadow(challengeButton));
        if (Config.ENVIRONMENT != Config.Environment.AMAZON || isAmazonLobbyVideoRewardEnabled()) {
            sliderButtons.add(shadow(UI.newButton(PSAssets.assets().lobby.buttons.video.get(), new ChangeListener() {
                @Override
                public void changed(ChangeEvent changeEvent, Actor actor) {
                    getApplication().getExternalActions().showRewardingAdvert(false);
                }
            })));
        }
		// More apps is never offered in the Amazon environment, whatever the video property says.
		if(Config.ENVIRONMENT != Config.Environment.AMAZON) {
			sliderButtons.add(shadow(UI.newButton(PSAssets.assets().lobby.buttons.moreApps.get(), new ChangeListener() {
				@Override
				public void changed(ChangeEvent changeEvent, Actor actor) {
					getApplication().getExternalActions().showMoreApps();
				}
			})));
		}
		
		ScrollPane result = new ScrollPane(sliderButtons, PSAssets.assets().lobby.scrollPane.get());
		// Overscroll is enabled only on the x axis, matching the single horizontal row.
		result.setOverscroll(true, false);
		
		return result;
	}
	
	/**
	 * Initialized as a field, so it exists before the constructor calls buildButtonPane.
	 */
	private ChangeListener createGameListener = new Listeners.CreateGame(getApplication(), getStage());
	
	private ChangeListener challengeListener = new ChangeListener() {
		
		@Override
		public void changed(ChangeEvent changeEvent, Actor actor) {
			// With any default login other than Facebook, only the account-matching dialog opens
			// and the friend chooser is not shown.
			if(getApplication().getExternalActions().getDefaultLoginService() != ExternalActions.LoginService.FACEBOOK) {
				new MatchFacebookAccountDialog()
					.attach(getStage().getRoot())
					.showCentered();
				return;
			}
			final FriendChooserDialog dialog = new FriendChooserDialog(getApplication(), LocaleChooser.tr().friendChooser.friendList, 4, LocaleChooser.tr().friendChooser.play);
			
			dialog.setAcceptListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent changeEvent, Actor actor) {
					// Collects the users whose buttons are checked when Accept is pressed; 3 is
					// only the initial capacity, and the list grows past it.
					final List<User> invitees = new ArrayList<User>(3);
					for (Map.Entry<Button, User> entry : dialog.getUserButtons().entrySet()) {
						if(entry.getKey().isChecked())
							invitees.add(entry.getValue());
					}
					
					// Room size counts the inviting player plus the invitees, capped at four. For
					// example, 2 checked friends give 3 and 5 checked friends give 4; both
					// CreateGameDialog size arguments get this value.
					int roomSize = Math.min(invitees.size() + 1, 4);
					final CreateGameDialog createGameDialog = new CreateGameDialog(roomSize, roomSize);
					createGameDialog.onConfirm(new Runnable() {
						@Override
						public void run() {
							// Runs only on confirm. The coin stake is read from the dialog at that
							// moment, and the invite goes through the application singleton's
							// client.
							PSApplication.getInstance().getClient().invite(createGameDialog.getNumCoins(), invitees);
						}
					}).attach(getStage().getRoot())
						.showCentered();
				}
			});
			
			dialog.attach(getStage().getRoot())
				.showCentered();
		}
	};
	
	private Table buildFooter() {
		// Assigned to an inherited field; the avatar image is shifted by a scaled 15 by 15 inside
		// its frame.
		this.userAvatar = new UserAvatar(PSAssets.assets().lobby.avatarFrame.get(), 0.68f, true);
		userAvatar.getAvatarImage().moveBy(PSAssets.assets().scaleX(15), PSAssets.assets().scaleY(15));
		
		// Release builds open the player's profile on tap; other builds attach the testing
		// listener instead.
		if(Config.RELEASE) {
			userAvatar.addListener(new Listeners.Profile(getClient().asUser(), getStage()));
		} else {
			userAvatar.addListener(new Listeners.Testing(getApplication(), getStage()));
		}
		
		Color color = PSAssets.Colors.DARK_BLUE;
		// Currency and name labels start empty and the achievement count shows "..." until
		// setFooterLabels fills them.
		coinsLabel = UI.newLabel("", PSAssets.assets().font(20), color);
		creditsLabel = UI.newLabel("", PSAssets.assets().font(20), color);
		userNameLabel = UI.newLabel("", PSAssets.assets().font(22), PSAssets.Colors.LIGHT_BLUE);
		achievedAchievementsLabel = UI.newLabel("...", font, color);
		
		playerPointsBar = new PlayerPointsBar();
		// With touch disabled, taps on the points bar and the achievements group are not caught by
		// these actors.
		playerPointsBar.setTouchable(Touchable.disabled);
		
		Button coinsIndicator = UI.newButton(PSAssets.assets().lobby.coinsIndicator.get(), new Listeners.Currency(ItemGameClientData.CurrencyType.COINS, getStage()));
		// Each currency label is right-aligned inside its indicator button with scaled padding.
		// Tapping either indicator triggers the Currency listener for that currency type.
		coinsIndicator.add(coinsLabel).padBottom(PSAssets.assets().scaleY(20)).expand().right().padRight(PSAssets.assets().scaleX(170));
		Button creditsIndicator = UI.newButton(PSAssets.assets().lobby.creditsIndicator.get(), new Listeners.Currency(ItemGameClientData.CurrencyType.CREDITS, getStage()));
		creditsIndicator.add(creditsLabel).padBottom(PSAssets.assets().scaleY(20)).expand().right().padRight(PSAssets.assets().scaleX(170));	
		
		Table userLevelAndPoints = new Table();
		userLevelAndPoints.row();
		userLevelAndPoints.add(userNameLabel).top();
		userLevelAndPoints.row();
		userLevelAndPoints.add(playerPointsBar);
		
		Table totalAchievements = new Table();
		totalAchievements.row();
		totalAchievements.add(new Button(PSAssets.assets().lobby.achievement.get()));
		totalAchievements.add(achievedAchievementsLabel);
		totalAchievements.setTouchable(Touchable.disabled);
		
		Table leftGroup = new Table();
		leftGroup.setBackground(PSAssets.assets().lobby.playerBackgroundLeft.get());
		leftGroup.row().left();
		leftGroup.add(userAvatar);
		leftGroup.add(userLevelAndPoints);
		leftGroup.add(totalAchievements);
		
		Table rightGroup = new Table();
		rightGroup.setBackground(PSAssets.assets().lobby.playerBackgroundRight.get());
		rightGroup.add(coinsIndicator);
		rightGroup.add(creditsIndicator);
		rightGroup.pad(PSAssets.assets().scaleX(40));
	
		Table footer = new Table();
		footer.row().expandX().center();
		footer.add(leftGroup);
		footer.add(rightGroup);
		
		footer.pack();

		return footer;
	}
	
	private CollectBonusTimer collectBonusTimer = new CollectBonusTimer(new Runnable() {
		@Override
		public void run() {
			getClient().collectBonus();
		}
	});
	
	@Override
	protected void updateUserVariables(PSUserVariables userVariables) {
		super.updateUserVariables(userVariables);
		int[] levelRanges = getClient().getLevelRanges();

		// Index 1 of the level ranges is the threshold, so the array needs at least two entries.
		// With levelRanges[1] = 5, a level 4 player sees the button locked with a message naming
		// level 5, while level 5 or higher unlocks it. The message text is set in both cases.
		if(userVariables.level >= levelRanges[1])
			createGameButton.unlock();
		else
			createGameButton.lock();
		createGameButton.setLockMessageText(LocaleChooser.tr().lobby.level(levelRanges[1]));
	}

	@Override
	protected void setFooterLabels(PSUserVariables userVariables) {
		// Fills this screen's own labels, then delegates for the inherited ones.
		userNameLabel.setText(getClient().getNickname());
		achievedAchievementsLabel.setText("" + userVariables.achievedAchievements);

		super.setFooterLabels(userVariables);
	}
	
	private Table buildNotificationButton(){
		final Table t = new Table();
		t.add(UI.newPSButton(PSAssets.assets().lobby.notification.get(), new ChangeListener() {
			@Override
			public void changed(ChangeEvent changeEvent, Actor actor) {
				getApplication().getExternalActions().openMelrerelInbox();
			}
		}));
		
		final Label notificationNumberLabel = UI.newLabel("", PSAssets.assets().font(12), PSAssets.Colors.WHITE);
		Group bgLabel = UI.backgroundLabel(PSAssets.assets().lobby.notificationNumber.get(), notificationNumberLabel);
		// Added with addActor rather than as a table cell, so the number badge sits at absolute
		// scaled coordinates over the button; toFront keeps it drawn on top.
		t.addActor(bgLabel);
		bgLabel.toFront();
		bgLabel.setY(PSAssets.assets().scaleY(90));
		bgLabel.setX(PSAssets.assets().scaleX(90));
		
		// Refresh the unread message count every few seconds
		long delay = 5;
		// Runs at once, then every 5 seconds for as long as the timer lives; each call creates a
		// new Timer, and each run checks Melrerel again before reading the count.
		notificationTimer = new Timer();
		notificationTimer.scheduleTask(new Timer.Task() {
			@Override
			public void run() {
				if(getApplication().getExternalActions().isMelrerelEnabled())
					notificationNumberLabel.setText(""+ getApplication().getExternalActions().getNumberOfUnreadMessages());
			}
		}, 0, delay);
		
		return t;
	}

	private Stack shadow(Actor button) {
		// Stack draws children in the order added, so the shadow image sits behind the button and
		// both take the stack's size.
		Stack stack = new Stack();
		stack.add(new Image(PSAssets.assets().lobby.buttons.shadow.get()));
		stack.add(button);
		return stack;
	}
	
	private class LagUpdateHandler extends Client.LagUpdateHandler {

		@Override
		public void handle(Long lagAverageMs) {
			// Config.lagRate maps the average lag in milliseconds to an index into connection.
			connectionIcon.setDrawable(connection[Config.lagRate(lagAverageMs)]);
		}
	}

	private class PingStatsHandler extends Client.PingStatsHandler {

		@Override
		public void handle(final Integer users, final Integer playingGames, Integer pendingGifts) {
			// Handlers run off the rendering thread, where the labels are drawn.
			getApplication().getThreadHelper().runOnRenderingThread(new Runnable() { public void run() {
			// nextInt()%2 is -1, 0 or 1, because nextInt may be negative. Each count becomes three
			// times the reported value plus that offset, floored at 0. With users = 10 the label
			// shows 29, 30 or 31; with users = 0 it shows 0 or 1.
			Random random = new Random();
			int randomParity1 = random.nextInt()%2;
			int randomParity2 = random.nextInt()%2;
			int numUsers = Math.max(0, users*3+randomParity1);
			int numGames = Math.max(0, playingGames*3+randomParity2);

			// Skips a label that has not been created yet.
			if(numUsersLabel != null)
				numUsersLabel.setText(Integer.toString(numUsers));

			if(numGamesLabel != null)
				numGamesLabel.setText(Integer.toString(numGames));	
			}});
		}
	}
	
	private class CollectBonusTimerHandler extends ItemGameClient.DailyBonusHandler {

		@Override
		public void handle (ItemGameClientData.DayBonus[] dayBonuses, Integer dayBonusToday, Integer friendsPlaying, Boolean allVideosWatched) {
			// Ignores the event's arguments and re-reads the bonus times from the client, the same
			// values setupClient uses.
			collectBonusTimer.setNextCollectionTime(getClient().getLastCollectedBonusTime(), getClient().getNextCollectionBonusTime(), getClient().getBonusPeriod(), getClient().getTimeOffset());
		}
	}
	
	@Override
	protected void beforeShow(){
		super.beforeShow();
		
		// Saved events are replayed first, then the client is resumed, both after the superclass
		// preparation.
		getClient().replaySavedEvents();
		getClient().resume();
	}

    @Override
	protected void afterShow(){
		super.afterShow();
    	
		// Requests fresh counts once the screen is visible; PingStatsHandler writes the reply into
		// the labels.
		getClient().pingStats();
  	}
}
