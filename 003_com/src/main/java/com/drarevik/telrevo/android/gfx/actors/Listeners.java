/*
 * Wires common UI buttons to application actions: dialogs, Facebook login and sharing, lounge
 * changes, game creation and the currency store. Each listener either opens a dialog on a stage or
 * pushes a client event handler, sends a request and reacts when the reply arrives. Many listeners
 * keep any actor of the target stage rather than the stage itself and resolve the stage only when
 * clicked. The game-creation flow ties purchases, a 30-second timeout thread and room creation
 * together through a shared flag array guarded by one lock object.
 */
package com.drarevik.telrevo.android.gfx.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.ExternalActions;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.dialogs.AchievementsDialog;
import com.drarevik.telrevo.android.gfx.dialogs.CreateGameDialog;
import com.drarevik.telrevo.android.gfx.dialogs.CurrencyStorePopup;
import com.drarevik.telrevo.android.gfx.dialogs.InviteFriendsDialog;
import com.drarevik.telrevo.android.gfx.dialogs.MatchFacebookAccountDialog;
import com.drarevik.telrevo.android.gfx.dialogs.MessagePopup;
import com.drarevik.telrevo.android.gfx.dialogs.OptionsDialog;
import com.drarevik.telrevo.android.gfx.dialogs.Popup;
import com.drarevik.telrevo.android.gfx.dialogs.SystemDialogFactory;
import com.drarevik.telrevo.android.gfx.dialogs.UserProfileDialog;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.modules.AdvertisingWatcher;
import com.drarevik.telrevo.android.gfx.modules.ConnectionManager;
import com.drarevik.telrevo.android.gfx.modules.JobManager;
import com.drarevik.telrevo.android.gfx.modules.RoomManager;
import com.drarevik.telrevo.clients.Client;
import com.drarevik.telrevo.clients.GameParams;
import com.drarevik.telrevo.clients.ItemGameClient;
import com.drarevik.telrevo.clients.ItemGameClientData;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.clients.RoomAccessException;
import com.drarevik.telrevo.clients.RoundsConfig;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.utils.EventLogger;
import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.Reference;
import com.drarevik.telrevo.utils.Refl;
import com.drarevik.telrevo.utils.functional.Fn0;
import com.drarevik.telrevo.utils.functional.Pred0;
import com.drarevik.telrevo.utils.functional.Proc2;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Classes containing listeners for common buttons in the UI.
 */
public class Listeners {
	/**
	 * An hollow listener that does nothing
	 */
	public static InputListener hollowListener = new InputListener();
	
	/**
	 * Listener used for testing; shows a test interactive media advert
	 */
	public static class Testing extends ClickListener {
		/**
		 * Logger tied to this listener instance; used by the event logger test loop.
		 */
		private final Logs.Log log = Logs.get(this);
		private PSApplication<?> app;
		/**
		 * Any actor on the target stage; the stage is looked up through it at call time, so a null
		 * here makes getStage return null.
		 */
		private Actor stageRef;
		
		public Testing(PSApplication<?> app, Actor stageRef) {
			this.app = app;
			this.stageRef = stageRef;
		}
		
		public Testing(PSApplication<?> app, Stage stage) {
			// Stores the stage root as the actor reference; a null stage gives a null reference.
			this(app, stage == null ? null : stage.getRoot());
		}
		
		protected PSApplication<?> getApplication() {
			return app;
		}
		
		protected Stage getStage() {
			return stageRef == null ? null : stageRef.getStage();
		}
		
		@Override
		public void clicked(InputEvent event, float x, float y) {
			// ClickListener's own click handling runs first, then the test advert zone is
			// requested from the external actions.
			super.clicked(event, x, y);
			app.getExternalActions().showInteractiveMediaAdvert(AdvertisingWatcher.AdvertZone.TEST);
		}
		
		// Opens the lucky ball result dialog through reflection
		private void blackMagic() {
			// Calls getLuckyBallPrize by class name on the current client and casts the result;
			// stageRef must be non-null here because its stage is used without a check.
			ItemGameClientData.Benefit benefit = (ItemGameClientData.Benefit) Refl.call("com.drarevik.telrevo.clients.BingoClient",
					"getLuckyBallPrize", app.getClient());
			Refl.callStatic("com.drarevik.telrevo.android.bingo.dialogs.LuckyBallResultDialog", "openAsync",
					ItemGameClientData.Benefit.class, benefit, Group.class, stageRef.getStage().getRoot());
		}
		
		/**
		 * Exercises the EventLogger tree: an if node, a try node with catch and finally, then a
		 * foreach node.
		 */
		private void testEventLogger(EventLogger.Event root, int x) {
			EventLogger.If if_ = root.if_("x > 1");
			if (if_.set(x > 1)) {
				if_.val("x", x);
				EventLogger.Try try_ = if_.try_();
				try {
					try_.log("sup");
					// Inside the x > 1 branch this test is always true, so the throw always
					// happens and the catch branch logs instead of success.
					if (x > -2147483647) {
						throw new IOException("thrown here");
					}
					try_.success();
				} catch (IOException e) {
					try_.catch_(e).log("oops");
				} finally {
					try_.finally_();
				}
			}
			testEventLoggerInner(root);
			// Four elements, so the loop below runs four times and logs "inside" under each item
			// node as well as once under root.
			List<Integer> testList = Arrays.asList(new Integer[]{1, 2, 3, 4});
			for (EventLogger.ForeachIter<Integer> testItem : root.foreach("testItem", testList)) {
				log.log("testItem = %s", testItem.value);
				testEventLoggerInner(testItem);
			}
		}
		
		private void testEventLoggerInner(EventLogger.Event evt) {
			evt.log("inside");
		}
	}
	
	/**
	 * Listener that logs in with Facebook and then forces a reconnection.
	 */
	public static class MatchFacebookAccount extends ChangeListener {
		private final PSApplication<?> app;
		
		public MatchFacebookAccount(PSApplication<?> app) {
			this.app = app;
		}
		@Override
		public void changed(ChangeEvent event, Actor actor) {
			exec(app);	
		}
		
		/**
		 * Runs the login on an async task instead of on the calling thread.
		 */
		public static void exec(final PSApplication<?> application) {
			application.getThreadHelper().async(new Runnable() {	
				@Override
				public void run() {
					loginWithFacebook(application);						
				}
			});
		}
				
		private static void loginWithFacebook(final PSApplication<?> application) {	
			final ExternalActions<?> ext = application.getExternalActions();
			final ConnectionManager connman = application.getConnectionManager();
			// Only the success path touches the connection; both error callbacks just log and
			// leave the current connection as it is.
			ext.initLoginService(ExternalActions.LoginService.FACEBOOK, new ExternalActions.OnLoginServiceInitialized() {
				final Logs.Log log = Logs.get(this);

				@Override
				public void success(ExternalActions.LoginService service) {
					log.log(Logs.Level.MSG, "Facebook initialized correctly");
					// The forced disconnect runs on a separate async task rather than inside the
					// login callback.
					application.getThreadHelper().async(new Runnable() {										
						@Override
						public void run() {
							connman.forceDisconnect(true, false, true);															
						}
					});
				}
	
				@Override
				public void error(ExternalActions.FacebookConnectionError error) {
					log.log(Logs.Level.MSG, "Facebook connection error: %s", error);
				}
				@Override
				public void error(ExternalActions.TelrevoConnectionError error, String errorMessage) {
					log.log(Logs.Level.MSG, "Telrevo connection error %s: %s", error, errorMessage);					
				}
			});	
		}
	}
	
	/**
	 * Listener that sends a Facebook notification to a list of invitees
	 */
	public static class SendFacebookNotification extends ChangeListener {
		  private final PSApplication<?> app;
		  private final long[] to;
		  private final String message;

		  /**
		   * The array reference is kept as passed, so later changes the caller makes to it are
		   * sent at click time.
		   */
		  public SendFacebookNotification(PSApplication<?> app, long[] to, String message) {
			  this.app = app;
			  this.to = to;
			  this.message = message;
		  }
		  
		  @Override
		  public void changed(ChangeEvent event, Actor actor) {
			  app.getExternalActions().sendFacebookNotification(to, message);
		  }
	}
	
	/**
	 * Listener that opens a Facebook dialog to share a given post
	 */
	public static class Share extends ChangeListener {
		private final String name;
		private final String link;
		private final String picture;
		private final String description;

		public Share(String name, String link, String picture, String description) {
			this.name = name;
			this.link = link;
			this.picture = picture;
			this.description = description;
		}
		
		@Override
		public void changed(ChangeEvent event, Actor actor) {
			exec(name, link, picture, description, actor);
		}
		
		/**
		 * Static entry point usable without a listener; stageSample can be any actor on the stage
		 * where the fallback dialog should appear.
		 */
		public static void exec(String name, String link, String picture, String description, Actor stageSample) {
			PSApplication<?> application = PSApplication.getInstance();
		    // Publishing needs Facebook as the default login; otherwise the user is shown the
		    // account-matching dialog instead.
		    if (application.getExternalActions().getDefaultLoginService() == ExternalActions.LoginService.FACEBOOK) {
		    	application.getExternalActions().sendPublishFeed(name, link, picture, description);
		    } else {
		        new MatchFacebookAccountDialog()
		        	.attach(stageSample.getStage().getRoot())
		            .showCentered();
		    }
		}
	}
	
	/**
	 * Listener that shows a Facebook dialog to invite your friends to Telrevo
	 */
	public static class InviteFriends extends ChangeListener{
		@Override
		public void changed(ChangeEvent event, Actor actor) {
			// Passes the root of the actor's stage; exec resolves the stage again from it.
			exec(actor.getStage().getRoot());
		}
		
		/**
		 * Same login check as sharing: Facebook login opens the invite dialog, any other login
		 * opens the account-matching dialog.
		 */
		public static void exec(Actor stageSample) {
			PSApplication<?> application = PSApplication.getInstance();
			if (application.getExternalActions().getDefaultLoginService() == ExternalActions.LoginService.FACEBOOK) {
				new InviteFriendsDialog()
					.attach(stageSample.getStage().getRoot())
					.showCentered();
			} else {
				new MatchFacebookAccountDialog()
					.attach(stageSample.getStage().getRoot())
					.showCentered();
			}
		}
	}
	
	/**
	 * Listener that changes the lounge you're currently in
	 */
	public static class ChangeLounge extends ChangeListener {
		private final PSApplication<?> app;

		public ChangeLounge(PSApplication<?> app) {
			this.app = app;
		}
		@Override
		public void changed(ChangeEvent event, Actor actor) {	
			Client client = app.getClient();
			// With no current host nothing changes; otherwise the host is rotated first so
			// loungeChange sees the new host.
			if (client.getCurrentHost() != null) {	  
				client.setHost(client.getNextHostRotate());
				app.getConnectionManager().loungeChange();
			}
		}
	}

	/**
	 * Listener that shows the achievements dialog
	 */
	public static class Achievements extends ChangeListener {
		private final User user;
		private final Actor stageRef;

		public Achievements(User user, Stage stage) {
			this(user, stage == null ? null : stage.getRoot());
		}
		
		public Achievements(User user, Actor stageRef) { 
			this.user = user;
			this.stageRef = stageRef;
		}
		
		public Stage getStage() {
			return stageRef == null ? null : stageRef.getStage();
		}
		
		@Override
		public void changed(ChangeEvent event, Actor actor) {	
			PSApplication<? extends RankingClient> app = PSApplication.getInstance();
			// The handler is pushed before the request is sent so the reply cannot arrive
			// unhandled.
			app.getClient().pushHandler(new AchievementListHandler());
			app.getClient().requestAchievementList(user);
		}
		
		/**
		 * Inner, not static, so it can reach the enclosing listener's stage reference.
		 */
		private class AchievementListHandler extends ItemGameClient.AchievementListHandler {
			@Override
			public void handle(User user, final ItemGameClientData.AchievementList achievements) {
				// The dialog opens only after the server's reply (on the rendering thread, where
				// actors are built), and then this handler takes itself off the handler stack.
				PSApplication.getInstance().getThreadHelper().runOnRenderingThread(new Runnable() { public void run() {
				new AchievementsDialog(achievements)
					.attach(Achievements.this.getStage().getRoot())
					.showCentered();
				}});
				PSApplication.getInstance().getClient().removeCurrentHandler();
			}
		}
	}
	
	/**
	 * Listener that creates a new game
	 */
	public static class CreateGame extends ChangeListener {
		private PSApplication<?> app;
		private Actor stageRef;
		  
		public CreateGame(PSApplication<?> app, Stage stage) {
			this(app, stage == null ? null : stage.getRoot());
		}	
		
		public CreateGame(PSApplication<?> app, Actor stageRef) {
			this.app = app;
			this.stageRef = stageRef;
		}	
		
		protected PSApplication<?> getApplication() {
			return app;
		}
		
		protected Stage getStage() {
			return stageRef == null ? null : stageRef.getStage();
		}  

		@Override
		public void changed(ChangeEvent event, Actor actor) {
			// A new dialog per click; its confirm callback reads the player's choices from that
			// same instance.
			final CreateGameDialog d = new CreateGameDialog();
			d.onConfirm(new Runnable() {
				@Override
				public void run() {
					onConfirmCallback(d);
				}	  
			});
			d.attach(getStage().getRoot()).showCentered();
		}

		private void onConfirmCallback(final CreateGameDialog d) {
			// Affordability is checked before any purchase or room request; failing it only shows
			// the coins popup.
			if (!d.canAffordGame()) {
				// Not enough coins
					cannotAffordGame();
			} else {          
				// A pair game when the pair item is not owned needs a purchase; e.g. pair on, item
				// missing gives true, pair off gives false whatever is owned.
				final boolean needsBuyPair = d.isPairGame() && !d.hasPairGameItem();
				final boolean needsBuyFast = d.isFastGame() && !d.hasFastGameItem();
				Runnable createRoom = new Runnable() {
					@Override
					public void run() {
						try {
							GameParams params = d.isRoundGame() ? roundGameParams(d) : gameParams(d);
							getApplication().getClient().newRoom(null, params);
						} catch (RoomAccessException e) {
							e.printStackTrace();
						}
					}
				};
				// Join feedback is shown before the room is created or the purchases start.
				getApplication().getRoomManager().displayRoomJoinFeedback(RoomManager.RoomType.GAME);
				if (!needsBuyPair && !needsBuyFast) {
					createRoom.run();
				} else {
					buyAndCreate(d, createRoom, needsBuyPair, needsBuyFast);
				}
				// The dialog closes at once even when purchases are pending; the room is then
				// created later from the buy handler.
				d.close();
			}
		}


		/**
		 * Invitees are copied into a User array; the zero-length array only gives the element
		 * type.
		 */
		private GameParams gameParams(CreateGameDialog d) {
			return new GameParams(d.isPrivateGame(), 
					null, 
					d.getNumPlayers(),
					0, 
					d.getBet(),
					d.isPairGame(), 
					d.isFastGame(), 
					d.getInvitees().toArray(new User[0]));
		}
		
		private GameParams roundGameParams(CreateGameDialog d) {
			// Round games take the round and point limits from the server's configuration rather
			// than from the dialog.
			RoundsConfig roundsConfig = getApplication().getClient().getServerRoundsConfig();
			return new GameParams(d.isPrivateGame(), 
					null, 
					d.getNumPlayers(),
					0, 
					d.getBet(),
					roundsConfig.maxRounds,
					roundsConfig.maxPoints,
					d.isPairGame(), 
					d.isFastGame(), 
					d.getInvitees().toArray(new User[0]));
		}

		private void cannotAffordGame() {
			// Accepting the popup opens the coins store and closes this popup.
			final MessagePopup m = new MessagePopup(LocaleChooser.tr().createGame.notEnoughCoins);
			
			m.buttonText(LocaleChooser.tr().createGame.moreCoinsButton)
			.onAccept(buyMoreCoinsAction(m))
	        .attach(getStage().getRoot())
	        .showCentered();
		}

		private Runnable buyMoreCoinsAction(final Popup p) {
			return new Runnable() {
				@Override
				public void run() {
					// Uses the listener's stage; if that is null, Currency.exec does nothing.
					Currency.exec(ItemGameClientData.CurrencyType.COINS, getStage());
					p.close();
				}
			};
		}
		
		private void buyAndCreate(CreateGameDialog d, Runnable createRoom, boolean needsBuyPair, boolean needsBuyFast) {
			// Index 0 tracks the pair item and index 1 the fast item; items not needed start as
			// done, e.g. only fast needed gives {true, false}.
			final boolean[] requests = {!needsBuyPair, !needsBuyFast};
			final CreateGameDialog fd = d;
			final Runnable createRoomCallback = createRoom;
			final boolean needsPair = needsBuyPair;
			final boolean needsFast = needsBuyFast;
			// Lock shared by the buy handler and the timeout thread so they never update the flags
			// at the same time.
			final Object sync = new Object();
			final Client.EventHandler buyErrorHandler = buyErrorHandler();
			final Client.EventHandler buyHandler = new ItemGameClient.StoreBuyHandler() {
				@Override
				public void handle(Integer itemId) {
					synchronized(sync) {
						// Each buy reply is matched by item id against the dialog's items and
						// marks just that slot.
						if (needsPair && itemId == fd.getPairGameItem().id) {
							requests[0] = true;
						} else if (needsFast && itemId == fd.getFastGameItem().id) {
							requests[1] = true;
						}
						
						// Room creation happens once both slots are done, then the buy handlers
						// are taken off the client.
						if (requests[0] && requests[1]) {
							createRoomCallback.run();
							getApplication().getClient().removeCurrentHandler();
							getApplication().getClient().removeHandler(buyErrorHandler.getClass());
						}
					}
				}
			};
			// Both handlers are registered before any buy request is sent so replies are not
			// missed.
			getApplication().getClient().pushHandler(buyHandler);
			getApplication().getClient().pushHandler(buyErrorHandler);
			final CreateGameDialog fd2 = d;
			// Timeout thread: after 30000 ms (30 s) it checks the flags under the same lock.
			getApplication().getThreadHelper().async(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(30000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					synchronized(sync) {
						onCreateGameTimeout(requests, buyHandler, buyErrorHandler); 
					}
				}
			});
			// Requests are sent last, after the handlers and the timer are in place.
			requestBuyItems(fd2, needsPair, needsFast);
		}
		
		private Client.EventHandler buyErrorHandler() {
			return new ItemGameClient.StoreBuyErrorHandler() {
				@Override
				public void handle(Integer errorCode, String message) {
					new MessagePopup(message)
						.attach(getStage().getRoot())
						.showCentered();	
				}
			};
		}
		
		private void onCreateGameTimeout(boolean[] requests, Client.EventHandler... hs) {
			// If both slots were already done the room was created and nothing happens; otherwise
			// both flags are set and each given handler is removed by its class.
			if (!requests[0] || !requests[1]) {
				requests[1] = true;
				requests[0] = true;
				for (Client.EventHandler h: hs) {
					getApplication().getClient().removeHandler(h.getClass());
				}
			}
		}

		private void requestBuyItems(CreateGameDialog d, boolean needsPair, boolean needsFast) {
			// Up to two requests, each item paid with its own currency type.
			if (needsPair) {
				getApplication().getClient().requestBuy(d.getPairGameItem(), d.getPairGameItemCurrencyType());
			}
			if (needsFast) {
				getApplication().getClient().requestBuy(d.getFastGameItem(), d.getFastGameItemCurrencyType());
			}
		}
	}

	/**
	 * Listener that shows the options dialog
	 */
	public static class Options extends ChangeListener {
		@Override
		public void changed(ChangeEvent event, Actor actor) {
			// Opens on the stage of the actor that fired the change.
			new OptionsDialog(PSApplication.getInstance())
	        	.attach(actor.getStage().getRoot())
	        	.showCentered();
		}
	}
	
	/**
	 * Listener that shows a user's profile
	 */
	public static class Profile extends ClickListener {
		private final User user;
		private final Actor stageRef;
		private final Fn0<Long> timeGetter;
		private final Pred0 isMyTurnPredicate;
		  
		/**
		 * Without a user the click does nothing unless a subclass overrides getUser.
		 */
		public Profile() {
			this(null);
		}
		public Profile(User user) {
			this(user, (Actor)null);
		}
		public Profile(User user, Stage stage) {
			this(user, stage == null ? null : stage.getRoot());
		}		
		public Profile(User user, Actor stageRef) { 
			this.user = user;
			this.stageRef = stageRef;
		    // These wrappers defer to the overridable getTimeLeft and isMyTurn, so the profile
		    // dialog sees a subclass's values each time it applies them.
		    timeGetter = new Fn0<Long>() {
		    	@Override public Long apply() { return getTimeLeft(); }
		    };
		    isMyTurnPredicate = new Pred0() {
		    	@Override public Boolean apply() { return isMyTurn(); }
		    };
		}  
		
		protected User getUser() { return user; }
		protected Stage getStage() { 
		    return stageRef == null ? null : stageRef.getStage();
		}
		/**
		 * Defaults: no time left value and never the player's turn; subclasses override for
		 * in-game profiles.
		 */
		protected Long getTimeLeft() { return null; }
		protected boolean isMyTurn() { return false; }

		@Override
		public void clicked(InputEvent event, float x, float y) {
		    User u = getUser();
		    Stage s = getStage();
		    // Both a user and an attached stage are required; otherwise the click is ignored.
		    if (u == null || s == null) return;

		    new UserProfileDialog(u, timeGetter, isMyTurnPredicate)
		        .attach(s.getRoot())
		        .showCentered();
		}
	}
	/**
	 * Listener that shows the list of offers to buy currency
	 */
	public static class Currency extends ChangeListener {
		private ItemGameClientData.CurrencyType type;
		private Stage stage;
	
		public Currency(ItemGameClientData.CurrencyType type) {
			// Built without a stage, so changed calls exec with null and nothing opens.
			this(type, null);
		}
	
		public Currency(ItemGameClientData.CurrencyType type, Stage stage) {
			this.type = type;
			this.stage = stage;
		}
	
		public Stage getStage() {
			return stage;
		}
	
		@Override
		public void changed(ChangeEvent event, Actor actor) {
			exec(type, getStage());
		}
	
		public static void exec(ItemGameClientData.CurrencyType type, Stage stage) {
			// A null stage skips the whole request, leaving no handler or job behind.
			if (stage != null) {
				final PSApplication<? extends RankingClient> app = PSApplication.getInstance();
				// The job is created after the handler that needs it, so it is shared through this
				// holder and filled in below.
				final Reference<JobManager.Job> job = new Reference<JobManager.Job>(null);
				final Client.EventHandler h = new CurrencyPackHandler(type, stage, app, job);
				job.ref = app.getJobManager().displayJobFeedback(
						"CURRENCY",
						LocaleChooser.tr().currencyStore.searchingPackages,
						new Proc2<JobManager.Job, JobManager.Job>() {
							@Override
							public void exec(JobManager.Job thiz, JobManager.Job timeout) {
								// The job's callback removes the pack handler by its class.
								app.getClient().removeHandler(h.getClass());
							}
						});
				// Handler first, then the request, so the packs reply reaches it.
				app.getClient().pushHandler(h);
				app.getClient().requestCurrencyPacks();
			}		
		}
		
		private static class CurrencyPackHandler extends ItemGameClient.CurrencyPackHandler {

			private ItemGameClientData.CurrencyType type;
			private PSApplication<?> app;
			private Stage stage;
			private Reference<JobManager.Job> job;
			
			private CurrencyPackHandler(ItemGameClientData.CurrencyType type, Stage stage, PSApplication<?> app,
					Reference<JobManager.Job> job) 
			{
				this.type = type;
				this.app = app;
				this.stage = stage;
				this.job = job;
			}

			@Override
			public void handle(final ItemGameClientData.CurrencyPack[] packs) {
				// Packs are filtered to the requested currency type, their info is updated, and
				// their SKUs are collected for the price lookup.
				final ItemGameClientData.CurrencyPack[] filteredPacks = CurrencyStorePopup.filter(type, packs);  
				CurrencyStorePopup.updatePacksInfo(filteredPacks);
				Set<String> skus = CurrencyStorePopup.getSkus(filteredPacks);
				
				// Outside the AMAZON environment prices come back at once as a list; in it they
				// arrive later through a callback as a map.
				if (Config.ENVIRONMENT != Config.Environment.AMAZON) {
					List<String> prices = app.getExternalActions().getProductPrice(skus);
					CurrencyStorePopup currencyPopup = new CurrencyStorePopup(type, filteredPacks);
					currencyPopup.setCurrencyPacksPrice(prices);
					show(currencyPopup, stage);
					// The job feedback ends only after the popup has been queued for display.
					app.getJobManager().jobFinished(job.ref);
				} else {			
					app.getExternalActions().askForAmazonPrices(skus, new ExternalActions.OnPacksPrice() {				
						@Override
						public void success(Map<String, String> prices) {
							CurrencyStorePopup currencyPopup = new CurrencyStorePopup(type, filteredPacks);
							currencyPopup.setCurrencyPacksPrice(filteredPacks, prices);
							show(currencyPopup, stage);
							app.getJobManager().jobFinished(job.ref);
						}
						
						@Override
						public void error(ExternalActions.OnPacksPrice.Error error) {
							// On a price error the job ends first and a retry dialog is shown.
							app.getJobManager().jobFinished(job.ref);
							String msg = LocaleChooser.tr().amazonError.text;
							// Non-release builds append the error value to the message.
							if (!Config.RELEASE) {
								msg += " (debug error: "+error+")";
							}
							SystemDialogFactory.retryOrAcceptDialog(msg, new Runnable() {
								@Override
								public void run() {
									// Retry runs the whole flow again, with a new handler, job and
									// pack request.
									Currency.exec(type, stage);
								}
							}).attach(stage.getRoot()).showCentered();
						}
					});		
				}
				
				// Runs as soon as the price lookup starts, even when the prices are still pending
				// in the callback.
				app.getClient().removeCurrentHandler();
			}

			private void show(final Popup p, final Stage stage) {
				// The popup is built and attached on the rendering thread, since this handler may
				// run elsewhere.
				app.getThreadHelper().runOnRenderingThread(new Runnable() {
					@Override
					public void run() {
						p
						.attach(stage.getRoot())
						.showCentered();
					}
				});
			}
		}
	}

}
