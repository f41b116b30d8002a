/*
 * Builds the game-creation dialog: a player-count selector, four optional game settings (private,
 * rounds, pair, fast), a coin-bet slider and a list of platform friends whose checkboxes choose
 * the invitees. The constructor registers client handlers and a friend listener, requests the pair
 * and fast game items, and then builds the layout. Each item reply triggers an inventory request
 * for that item's scope. The inventory reply decides whether the item is already owned, reveals
 * the matching option row and sets its price. The pair and fast item state is written from handler
 * callbacks under one lock per item. The UI thread reads it through locked getters, and dispose()
 * unregisters every handler and listener the constructor added.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.drarevik.telrevo.android.gfx.ExternalActions;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.FriendList;
import com.drarevik.telrevo.android.gfx.actors.Listeners;
import com.drarevik.telrevo.android.gfx.actors.MultiLabel;
import com.drarevik.telrevo.android.gfx.actors.PSButton;
import com.drarevik.telrevo.android.gfx.actors.Slider;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.actors.UserAvatar;
import com.drarevik.telrevo.android.gfx.assets.AsyncActionBatch;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.modules.FacebookHelper;
import com.drarevik.telrevo.clients.ItemGameClient;
import com.drarevik.telrevo.clients.ItemGameClientData;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.clients.RoundsConfig;
import com.drarevik.telrevo.clients.SocialGameClient;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.clients.ps.PSUserVariables;
import com.drarevik.telrevo.utils.ArrayUtils;
import com.drarevik.telrevo.utils.FormatUtils;
import com.drarevik.telrevo.utils.MathUtils;
import com.drarevik.telrevo.utils.Pair;
import com.drarevik.telrevo.utils.functional.Pred1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Callers read the chosen settings through the public getters and register onConfirm. The accept
 * button runs that callback only after canCreateGame() passes.
 */
public class CreateGameDialog extends BaseClosableDialog {

    private Table numPlayersTable;
    private ButtonGroup numPlayersButtons;
    private Runnable confirmCallback;
    private OptionalGameConfig pairGameConfig;
    private OptionalGameConfig fastGameConfig;
    private ItemGameClientData.Item pairGameItem;
    private ItemGameClientData.Item fastGameItem;
    /**
     * True once the inventory for the pair item's scope contains that item. It is read and written
     * only under pairGameItemLock.
     */
    private boolean hasPairGameItem;
    private boolean hasFastGameItem;
    private ButtonGroup friendCheckboxes;
    private Map<Button, User> friendCheckboxLink;
    private FriendList<FriendBar> friendList;
    private Label disconnectedFriendsLabel;
    /**
     * The current bet in coins, written only by setBet. That happens from the slider listener,
     * which applies the interpolation curve to the slider position.
     */
    private int bet;
    private Label betLabel;
    /**
     * One lock per optional item, because item and inventory replies arrive through client
     * handlers rather than from the layout code. Both are reentrant, which matters because
     * onInventoryReceived calls the status methods while already holding the same lock.
     */
    private Lock pairGameItemLock = new ReentrantLock();
    private Lock fastGameItemLock = new ReentrantLock();
    private OptionalGameConfig privateGameConfig;
    private OptionalGameConfig roundsGameConfig;
    private Slider numCoinsSlider;
    /**
     * Each flag lets only the first inventory reply that matches an item's scope set that item's
     * owned state. Later replies for the same scope are ignored.
     */
    private boolean fastGameItemInventoryReceived = false;
    private boolean pairGameItemInventoryReceived = false;
    private AsyncActionBatch.AvatarBatch avatarBatch = new AsyncActionBatch.AvatarBatch(5);
    private Table noFriends;
    /**
     * Static, so every dialog instance shares it, and each new dialog recalibrates it in buildBet
     * before the slider is used. 1.0 gives a linear slider; larger values put more of the slider
     * travel at low bets.
     */
    private static float coinsExponent;
    /**
     * Scales the slider value before the exponent is applied. It cancels out in interpolateCoins,
     * because both the current and the maximum value are raised to the same power and then
     * divided.
     */
    private static final float COINS_BASE_MAX = 20f;

    public CreateGameDialog() {
        super(false,
                PSAssets.assets().createGame.windowBackground,
                PSAssets.assets().common.dialogDim,
                PSAssets.assets().createGame.close,
                PSAssets.assets().scaleX(60),
                PSAssets.assets().scaleY(60),
                PSAssets.assets().scaleY(45),
                PSAssets.assets().scaleY(50),
                PSAssets.assets().scaleX(1760),
                PSAssets.assets().scaleY(1100)
        );

        friendCheckboxes = new ButtonGroup();
        // A concurrent map because friend bars add and remove entries on updates, while
        // getInvitees iterates over it.
        friendCheckboxLink = new ConcurrentHashMap<Button, User>();

        defaults().expand().fill();

        // The handlers are pushed before the item requests below, so the replies to those requests
        // have a receiver.
        getClient().pushHandler(new PairGameItemHandler());
        getClient().pushHandler(new FastGameItemHandler());
        getClient().pushHandler(new InventoryHandler());
        // Removed again in dispose(). Without that removal the helper would keep calling into a
        // disposed dialog.
        getApplication().getFacebookHelper().addFriendListener(friendListener);

        // Pair and fast game items are not requested for Domino
        PSApplication<RankingClient> application = getApplication();
        // Matches on the runtime class name of the application. When the requests are skipped, the
        // pair and fast rows stay hidden, because only the inventory path makes them visible.
        if (!application.getClass().getName().contains("Domino")) {
            getClient().requestPairGameItem();
            getClient().requestFastGameItem();
        }

        // build() must run after the handlers and the bet calibration inputs are available,
        // because buildBet reads the client's minimum game coins and the user's coin variables.
        add(build()).expand().fill();
    }

    @Override
    protected boolean needsLoadAssets() {
        return true;
    }

    @Override
    protected void prepareLoadAssets() {
        super.prepareLoadAssets();

        PSAssets.assets().facebookPopup.prepareLoad();
        PSAssets.assets().createGame.prepareLoad();
    }

    @Override
    protected void prepareUnloadAssets() {
        PSAssets.assets().createGame.unload();
        PSAssets.assets().facebookPopup.unload();

        super.prepareUnloadAssets();
    }

    @Override
    public void dispose() {
        // Undoes every registration made in the constructor: the friend listener, the friend list
        // and the three handler classes. The handlers are removed only when a client is still
        // reachable.
        getApplication().getFacebookHelper().removeFriendListener(friendListener);
        friendList.dispose();

        ItemGameClient client = getClient();
        if (client != null) {
            client.removeHandler(PairGameItemHandler.class);
            client.removeHandler(FastGameItemHandler.class);
            client.removeHandler(InventoryHandler.class);
        }

        super.dispose();
    }

    /**
     * Synchronized on the dialog, like validate(). A layout pass on another thread therefore
     * cannot run while the widget tree is being assembled.
     */
    private synchronized Table build() {
        Table wrapper = new Table();
        wrapper.add(buildHeader()).left().minHeight(PSAssets.assets().createGame.star.get().getMinHeight()).colspan(2);

        wrapper.row().expandX().uniformX().fill();
        wrapper.add(buildLeftPane());

        wrapper.add(buildFriendColumn()).expand().fill();

        // The dialog is packed before the friend list is filled. The first refresh and
        // updateFriendStats then work on a laid-out dialog.
        pack();

        // This first fill uses the helper's current friends. Later changes arrive through
        // friendListener.
        friendList.refresh(getApplication().getFacebookHelper().getFacebookFriends());
        updateFriendStats();


        return wrapper;
    }

    private Table buildHeader() {
        return UI.row(
                false, 8,
                new Image(PSAssets.assets().createGame.star.get()),
                UI.newLabel(" Crear partida", PSAssets.assets().font(30), PSAssets.Colors.WHITE)
        );
    }

    /**
     * Returns false and shows an explanatory info box when the settings cannot be used. Only
     * private games are restricted; public games always pass.
     */
    private boolean canCreateGame() {
        int numInvitees = getInvitees().size();

        if (isPrivateGame()) {
            // A pair game is fixed at four players, so a private pair game needs at least three
            // invited friends. This check comes first, so a private pair game with zero invitees
            // shows the pair message (index 1) rather than the empty-invite message.
            if (isPairGame() && numInvitees < 3) {
                new CreateGameInfoBoxDialog(LocaleChooser.tr().createGame.configErrorInfoTitle,
                        LocaleChooser.tr().createGame.configErrorInfo[1], null)
                        .attach(getStage().getRoot())
                        .showCentered();
                return false;
            }

            // A private game without any invited friend is rejected with the first error message.
            if (numInvitees == 0) {
                new CreateGameInfoBoxDialog(LocaleChooser.tr().createGame.configErrorInfoTitle,
                        LocaleChooser.tr().createGame.configErrorInfo[0], null)
                        .attach(getStage().getRoot())
                        .showCentered();
                return false;
            }
        }

        return true;
    }

    private Table buildLeftPane() {
        return UI.col(true, false, 8,
                UI.background( /* NUM. PLAYERS */
                        numPlayersTable = buildNumPlayers(),
                        PSAssets.assets().createGame.numPlayersBackground.get(),
                        true
                ),
                UI.background(  /* GAME OPTIONS */
                        buildOptions(),
                        PSAssets.assets().createGame.gameConfigBackground.get(),
                        true
                ),
                UI.background( /* BET */
                        UI.col(true, false, 1,
                                buildBet(),
                                UI.newPSTextButton(
                                        LocaleChooser.tr().common.button.accept,
                                        PSAssets.assets().createGame.acceptButton.get(),
                                        PSAssets.assets().font(24),
                                        PSAssets.Colors.WHITE,
                                        new ChangeListener() {
                                            @Override
                                            public void changed(ChangeEvent event, Actor actor) {
                                                // Both conditions must hold. With no callback
                                                // registered, pressing accept does nothing, even
                                                // when the settings are valid.
                                                if (canCreateGame() && confirmCallback != null) {
                                                    confirmCallback.run();
                                                }
                                            }
                                        }
                                )
                        ),
                        PSAssets.assets().createGame.gameConfigBackground.get(),
                        true
                )
        );
    }

    private Table buildNumPlayers() {
        Table table = new Table();
        table.defaults().expand();

        numPlayersButtons = new ButtonGroup();
        // Exactly one button is always checked, so getNumPlayers always finds an index.
        numPlayersButtons.setMinCheckCount(1);
        numPlayersButtons.setMaxCheckCount(1);

        table.add(UI.newLabel(
                LocaleChooser.tr().createGame.numPlayers,
                PSAssets.assets().font(18),
                PSAssets.Colors.DARK_BLUE
        ));

        Table subTable = new Table();
        final Button.ButtonStyle numPlayersStyle = PSAssets.assets().createGame.numPlayers.get();
        final BitmapFont numPlayersFont = PSAssets.assets().font(26);
        final BitmapFont numPlayersFontOn = PSAssets.assets().font(30);

        // The buttons are added in order for 2, 3 and 4 players, so a button's index in the group
        // plus 2 is its player count. getNumPlayers and the pair-game listener both rely on this
        // order.
        for (int i = 2; i <= 4; i++) {
            final Label label = UI.newLabel(Integer.toString(i), numPlayersFont, PSAssets.Colors.LIGHT_GRAY);
            final Label labelOn = UI.newLabel(Integer.toString(i), numPlayersFontOn, PSAssets.Colors.WHITE);
            final Button button = UI.newButton(numPlayersStyle);
            button.add(label);
            button.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent changeEvent, Actor actor) {
                    // Each button swaps between two prebuilt labels, so the checked count is drawn
                    // larger and in white. Removing the old label first keeps exactly one label in
                    // the button.
                    if (button.isChecked()) {
                        button.removeActor(label);
                        button.add(labelOn);
                    }
                    else {
                        button.removeActor(labelOn);
                        button.add(label);
                    }
                }
            });

            numPlayersButtons.add(button);
            subTable.add(button);
        }

        table.add(subTable);

        return table;
    }

    private Table buildOptions() {
        Table opts = new Table();
        opts.defaults().expand().fill().padLeft(PSAssets.assets().scaleX(20)).padRight(PSAssets.assets().scaleX(20));
        opts.add(buildPrivateGameConfig());
        opts.row();
        opts.add(buildRoundsGameConfig());
        opts.row();
        opts.add(buildPairGameConfig());
        opts.row();
        opts.add(buildFastGameConfig());

        return opts;
    }

    private Table buildBet() {
        Table bet = new Table();

        bet.padLeft(PSAssets.assets().scaleX(10));
        bet.padRight(PSAssets.assets().scaleY(10));
        bet.padTop(PSAssets.assets().scaleX(10));
        bet.padBottom(PSAssets.assets().scaleY(10));
        bet.defaults().padBottom(PSAssets.assets().scaleY(30));
        bet.defaults().expand().fillX();

        bet.add(UI.rowExpand(1,
                UI.newLabel(" " + LocaleChooser.tr().createGame.bet + ":", PSAssets.assets().font(24), PSAssets.Colors.DARK_BLUE),
                UI.rowExpand(1,
                        betLabel = UI.newLabel("", PSAssets.assets().font(28), PSAssets.Colors.DARK_ORANGE),
                        new Image(PSAssets.assets().createGame.coins.get())
                )
        ));

        bet.row();
        numCoinsSlider = new Slider(PSAssets.assets().createGame.slider.get());
        numCoinsSlider.setKnobPadding(1);

        bet.add(UI.background(numCoinsSlider, PSAssets.assets().common.empty.drawable()));

        // The minimum game coins also serve as the rounding step inside interpolateCoins. The bet
        // therefore always lands on a multiple of the minimum.
        final int minGameCoins = getClient().getMinGameCoins();
        final int userCoins = getClient().getUserVariables().coins;


        // Calibrates the curve so that a slider at one third yields a bet of 20% of the user's
        // coins. For example, with 10000 coins and a minimum of 100, a linear curve would give
        // 9900 × 1/3 + 100 = 3400 at that point. The calibrated exponent instead has to satisfy
        // (1/3)^e = 1900/9900, which gives e ≈ 1.5 and a bet of 2000.
        initInterpolation(minGameCoins, userCoins, 1.0f / 3, (int) (0.2f * userCoins));

        numCoinsSlider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                setBet(interpolateCoins(minGameCoins, userCoins, numCoinsSlider.getValue()));
            }
        });

        // Starts the slider at the calibration point. The bet and its label are written only
        // through the change listener above.
        numCoinsSlider.setValue(1.0f / 3);

        return bet;
    }

    private OptionalGameConfig buildPrivateGameConfig() {
        privateGameConfig = new OptionalGameConfig(
                LocaleChooser.tr().createGame.privateGame,
                LocaleChooser.tr().createGame.privateGameInfoTitle,
                LocaleChooser.tr().createGame.privateGameInfo[0],
                LocaleChooser.tr().createGame.privateGameInfo[1],
                PSAssets.assets().createGame.privateGameIcon.get(),
                new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        // Toggling the private option broadcasts the current friend selection
                        // count, just as a friend checkbox change does.
                        numSelectedFriendsChanged();
                    }
                }
        );
        privateGameConfig.setVisible(true);

        return privateGameConfig;
    }

    private OptionalGameConfig buildRoundsGameConfig() {
        final RoundsConfig roundsConfig = getClient().getServerRoundsConfig();
        // With no server rounds configuration, both points and rounds fall back to 0.
        final int points = roundsConfig != null ? roundsConfig.maxPoints : 0;
        final int rounds = roundsConfig != null ? roundsConfig.maxRounds : 0;
        roundsGameConfig = new OptionalGameConfig(
                rounds > 0 ?
                        LocaleChooser.tr().createGame.roundGame(rounds) :
                        LocaleChooser.tr().createGame.pointsGame(points),
                LocaleChooser.tr().createGame.roundGameInfoTitle,
                LocaleChooser.tr().createGame.roundGameInfo[0],
                LocaleChooser.tr().createGame.roundGameInfo[1],
                PSAssets.assets().createGame.roundGameIcon.get()
        );
        roundsGameConfig.numSelectedFriendsChanged(0);
        // The row is shown only when the server configuration exists and has a positive round
        // limit.
        roundsGameConfig.setVisible(roundsConfig != null && roundsConfig.maxRounds > 0);
        return roundsGameConfig;
    }

    private OptionalGameConfig buildPairGameConfig() {
        pairGameConfig = new OptionalGameConfig(
                LocaleChooser.tr().createGame.pairGame,
                LocaleChooser.tr().createGame.pairGameInfoTitle,
                LocaleChooser.tr().createGame.pairGameInfo[0],
                LocaleChooser.tr().createGame.pairGameInfo[1],
                PSAssets.assets().createGame.pairGameIcon.get(),
                new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        // Index 2 is the four-player button. A pair game forces four players and
                        // locks the selector by disabling touch and dimming it to half alpha until
                        // the option is unchecked.
                        if (((Button) actor).isChecked()) {
                            ((Button) numPlayersButtons.getButtons().get(2)).setChecked(true);
                            numPlayersTable.setTouchable(Touchable.disabled);
                            numPlayersTable.setColor(1, 1, 1, 0.5f);
                        }
                        else {
                            numPlayersTable.setTouchable(Touchable.enabled);
                            numPlayersTable.setColor(Color.WHITE);
                        }
                    }
                }
        );

        return pairGameConfig;
    }

    private OptionalGameConfig buildFastGameConfig() {
        fastGameConfig = new OptionalGameConfig(
                LocaleChooser.tr().createGame.fastGame,
                LocaleChooser.tr().createGame.fastGameInfoTitle,
                LocaleChooser.tr().createGame.fastGameInfo[0],
                LocaleChooser.tr().createGame.fastGameInfo[1],
                PSAssets.assets().createGame.fastGameIcon.get()
        );
        fastGameConfig.numSelectedFriendsChanged(0);

        return fastGameConfig;
    }

    private Table buildFriendColumn() {
        Table friendColumn = new Table();
        friendColumn.padTop(PSAssets.assets().scaleY(30));
        friendColumn.padBottom(PSAssets.assets().scaleY(30));

        friendColumn.add(UI.rowJoin(1,
                new Image(PSAssets.assets().createGame.friendListIcon.get()),
                UI.newLabel(
                        LocaleChooser.tr().createGame.playWithFriends,
                        PSAssets.assets().font(24),
                        PSAssets.Colors.LIGHT_BLUE
                )
        ));

        // A minimum of 0 allows inviting nobody. In libGDX, a maximum of -1 removes the upper
        // limit, so any number of friends can be checked.
        friendCheckboxes.setMinCheckCount(0);
        friendCheckboxes.setMaxCheckCount(-1);

        friendColumn.row();
        // The always-true predicate is passed to the friend list. Each friend is turned into a
        // FriendBar by the overridden factory method.
        friendColumn.add(friendList = new FriendList<FriendBar>(new Pred1.True()) {
            @Override
            public FriendBar newFriendBar(SocialGameClient.Friend friend) {
                return new FriendBar(friend);
            }
        }).expand().fill().bottom().padBottom(PSAssets.assets().scaleY(15)).padTop(PSAssets.assets().scaleY(15));

        friendColumn.row();
        friendColumn.add(disconnectedFriendsLabel = buildDisconnectedFriendsLabel());

        // Built here but not added to the column. updateFriendStats later places it in the friend
        // list area when there are no friend bars.
        noFriends = buildNoFriends();

        return friendColumn;
    }

    private Table buildNoFriends() {
        // The empty-list placeholder depends on the default login service. Users logged in through
        // the social platform get an invite prompt. Others get a prompt to link an account, with a
        // reminder and an explanation.
        return (getApplication().getExternalActions().getDefaultLoginService() == ExternalActions.LoginService.FACEBOOK) ?
                buildNoFriendsFacebookLogin() :
                buildNoFriendsTelrevoLogin()
        ;
    }

    private Table buildNoFriendsFacebookLogin() {
        Table t = new Table();

        t.row().expandY();
        t.add(new Image(PSAssets.assets().createGame.girlCrying.get()));
        t.add(new MultiLabel.Builder(PSAssets.assets().font(20), PSAssets.Colors.DARK_BLUE)
                .lines(LocaleChooser.tr().createGame.noFriends)
                .build()
        );

        t.row();
        t.add(UI.newPSTextButton(LocaleChooser.tr().createGame.invite, PSAssets.assets().createGame.inviteButton.get(), PSAssets.assets().font(24), PSAssets.Colors.WHITE, new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                new InviteFriendsDialog()
                        .attach(getStage().getRoot())
                        .showCentered();
            }
        })).colspan(2);

        return t;
    }

    private Table buildNoFriendsTelrevoLogin() {
        Table t = new Table();
        t.defaults().padBottom(PSAssets.assets().scaleY(30));
        t.add(buildMessage());
        t.row();
        t.add(buildFacebookBtn());
        t.row();
        t.add(buildInfo());
        t.row();

        return t;
    }

    private MultiLabel buildMessage() {
        return new MultiLabel.Builder(PSAssets.assets().font(18), PSAssets.Colors.DARK_BLUE)
                .lines(LocaleChooser.tr().facebookPopup.message)
                .build();
    }

    private PSButton buildFacebookBtn() {
        return UI.newPSButton(
                PSAssets.assets().facebookPopup.btn.get(),
                new Listeners.MatchFacebookAccount(PSApplication.getInstance())
        );
    }

    private Table buildInfo() {
        Table t = new Table();
        t.defaults()
                .padTop(PSAssets.assets().scaleY(20))
                .padRight(PSAssets.assets().scaleX(30))
                .padBottom(PSAssets.assets().scaleY(20))
                .padLeft(PSAssets.assets().scaleX(30));

        t.add(new MultiLabel.Builder(PSAssets.assets().font(14), PSAssets.Colors.DARK_BLUE)
                .lines(LocaleChooser.tr().facebookPopup.reminder)
                .build());

        t.row();
        t.add(new MultiLabel.Builder(PSAssets.assets().font(14), PSAssets.Colors.LIGHT_BLUE_B)
                .lines(LocaleChooser.tr().facebookPopup.whyFacebook)
                .build()).padTop(PSAssets.assets().scaleY(20));

        return t;
    }


    private class FriendBar extends Table implements FriendList.BaseFriendBar {

        private SocialGameClient.Friend friend;
        private UserAvatar avatar;
        private Label nickname;
        private Image onlineStatus;
        private Table dynamicForm;
        private Label level;
        private Button checkbox;
        private EventListener avatarListener;

        /**
         * The avatar and the nickname label are created by the add calls before update() runs.
         * update() writes into both of them.
         */
        private FriendBar(SocialGameClient.Friend friend) {
            defaults().expandY();

            dynamicForm = new Table();

            add(onlineStatus = new Image()).padLeft(PSAssets.assets().scaleX(30));
            add(buildAvatar()).padLeft(PSAssets.assets().scaleX(30));
            add(buildNickname()).width(PSAssets.assets().scaleX(350)).left().padLeft(PSAssets.assets().scaleX(30));
            add(dynamicForm).width(PSAssets.assets().scaleX(250)).fill();

            update(friend);

            pack();
        }

        @Override
        public SocialGameClient.Friend getFriend() {
            return this.friend;
        }

        @Override
        public void update(SocialGameClient.Friend friend) {
            this.friend = friend;

            // Queues the avatar load on the dialog's shared batch. The batch is processed in act()
            // on every frame, and dispose() cancels the same user/avatar pair.
            avatarBatch.add(friend.user, avatar);

            onlineStatus.setDrawable(friend.isConnected ?
                    PSAssets.assets().createGame.friendOnline.get() :
                    PSAssets.assets().createGame.friendOffline.get());

            nickname.setText(friend.user.getNickname());


            // The old profile listener is removed before the new one is attached. Otherwise
            // repeated updates would stack several listeners on the avatar.
            if (avatarListener != null) {
                avatar.removeListener(avatarListener);
            }

            avatarListener = new Listeners.Profile(friend.user) {
                @Override
                public Stage getStage() {
                    return CreateGameDialog.this.getStage();
                }
            };
            avatar.addListener(avatarListener);

            updateForm();
        }

        private void updateForm() {
            // The previous checkbox is removed from the group and the invitee map before the form
            // is cleared. Otherwise a stale, still-checked box would keep counting in getInvitees
            // and in the checked total.
            disposeCheckbox();
            dynamicForm.clear();

            if (friend.isConnected) {

                // A connected friend who is in no room gets a lounge-change button. A friend in a
                // game room gets a "playing" label. A friend in any other room gets their level
                // and a selectable checkbox. Offline friends get a notification invite instead.
                if (friend.room == null) {
                    dynamicForm.add(buildChangeLoungeButton());
                } else if (friend.room.isGame()) {
                    dynamicForm.add(UI.newLabel(
                            LocaleChooser.tr().friendChooser.playing,
                            PSAssets.assets().font(20),
                            PSAssets.Colors.DARK_BLUE
                    ));
                } else {
                    // buildLevel must run first, because it creates the level label that the next
                    // line fills in.
                    dynamicForm.add(buildLevel());
                    level.setText("" + friend.level);
                    dynamicForm.add(buildCheckbox());
                }
            } else {
                // The notification targets only this friend's platform id and uses the challenge
                // text.
                dynamicForm.add(buildSendNotificationButton(friend));
            }

            dynamicForm.pack();
        }

        private UserAvatar buildAvatar() {
            return avatar = new UserAvatar(PSAssets.assets().createGame.avatarFrame.drawable(), true);
        }

        private Label buildNickname() {
            return nickname = UI.newLabel("", PSAssets.assets().font(18), PSAssets.Colors.DARK_BLUE);
        }

        private PSButton buildChangeLoungeButton() {
            return UI.newPSTextButton(
                    getRoomName(),
                    PSAssets.assets().createGame.changeLoungeButton.get(),
                    PSAssets.assets().font(20),
                    PSAssets.Colors.WHITE,
                    new Listeners.ChangeLounge(CreateGameDialog.this.getApplication())
            );
        }

        private PSButton buildSendNotificationButton(SocialGameClient.Friend friend) {
            return UI.newPSTextButton(
                    LocaleChooser.tr().createGame.invite,
                    PSAssets.assets().createGame.inviteDisconnected.get(),
                    PSAssets.assets().font(20),
                    PSAssets.Colors.WHITE,
                    new Listeners.SendFacebookNotification(CreateGameDialog.this.getApplication(), new long[]{friend.idPlatform}, LocaleChooser.tr().createGame.facebookChallenge)
            );
        }

        private Table buildLevel() {
            level = UI.newLabel("", PSAssets.assets().font(20), PSAssets.Colors.WHITE);
            return UI.background(level, PSAssets.assets().createGame.levelStar.get());
        }

        private Table buildCheckbox() {
            checkbox = UI.newButton(PSAssets.assets().createGame.checkbox.get(), new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    numSelectedFriendsChanged();
                }
            });

            // Registering the box in both the group and the map is what makes this friend count as
            // an invitee once checked.
            friendCheckboxes.add(checkbox);
            friendCheckboxLink.put(checkbox, friend.user);

            return checkbox;
        }

        /**
         * A friend without a room shows the name of the next host in the client's rotation.
         * Otherwise it shows the current host's name.
         */
        private String getRoomName() {
            if (friend.room == null) {
                return CreateGameDialog.this.getClient().getNextHostRotate().name;
            } else {
                return CreateGameDialog.this.getClient().getCurrentHost().name;
            }

        }

        @Override
        public void dispose() {
            // The checkbox is unregistered before the bar leaves its parent. A pending avatar load
            // is cancelled before the avatar is disposed, so the batch does not write into a
            // disposed avatar.
            disposeCheckbox();
            remove();
            if (avatar != null) {
                avatarBatch.cancel(Pair.of(friend.user, avatar));
                avatar.dispose();
            }
        }

        private void disposeCheckbox() {
            if (checkbox != null) {
                friendCheckboxes.remove(checkbox);
                friendCheckboxLink.remove(checkbox);
            }
        }
    }

    private Label buildDisconnectedFriendsLabel() {
        return UI.newLabel("", PSAssets.assets().font(20), PSAssets.Colors.DARK_BLUE);
    }

    public void onConfirm(final Runnable callback) {
        confirmCallback = callback;
    }

    /**
     * Adds the coin prices of the checked pair and fast options to the bet. An option priced only
     * in credits adds 0 here, because setPriceCredits leaves priceCoins unchanged.
     */
    public int getTotalPrice() {
        return  (pairGameConfig.isChecked() ? pairGameConfig.priceCoins : 0) +
                (fastGameConfig.isChecked()? fastGameConfig.priceCoins : 0) +
                getBet();
    }

    public int getNumPlayers() {
        // For example, with the button for 3 players checked, the index is 1 and the result is 3.
        return numPlayersButtons.getButtons().indexOf(numPlayersButtons.getChecked(), true) + 2;
    }

    public int getBet() {
        return bet;
    }

    private void setBet(int bet) {
        this.bet = bet;
        betLabel.setText(Integer.toString(bet));
    }

    /**
     * Sums the bet and the prices of selected options that are not already owned, split by
     * currency. It then checks each total against the user's coins and credits. Without user
     * variables it returns false.
     */
    public boolean canAffordGame() {
        int totalCoins = getBet();
        int totalCredits = 0;

        // The currency is taken from the option's displayed price: a positive coin price means
        // coins, otherwise the cost is charged in credits.
        if (isPairGame() && !hasPairGameItem()) {
            switch (getPairGameItemCurrencyType()) {
                case COINS:
                    totalCoins += getPairGameItem().costCoins;
                    break;
                case CREDITS:
                    totalCredits += getPairGameItem().costCredits;
                    break;
            }
        }

        if (isFastGame() && !hasFastGameItem()) {
            switch (getFastGameItemCurrencyType()) {
                case COINS:
                    totalCoins += getFastGameItem().costCoins;
                    break;
                case CREDITS:
                    totalCredits += getFastGameItem().costCredits;
                    break;
            }
        }

        PSUserVariables variables = getClient().getUserVariables();

        // For example, a bet of 500 plus a pair item costing 200 coins needs at least 700 coins,
        // while a fast item priced in credits is checked separately against the credits.
        return variables != null && totalCoins <= variables.coins && totalCredits <= variables.credits;
    }

    public boolean isPrivateGame() {
        return privateGameConfig.isChecked();
    }

    public boolean isRoundGame() {
        return roundsGameConfig.isChecked();
    }

    public boolean isPairGame() {
        return pairGameConfig != null && pairGameConfig.isChecked();
    }

    public boolean hasPairGameItem() {
        pairGameItemLock.lock();
        try {
            return hasPairGameItem;
        }
        finally {
            pairGameItemLock.unlock();
        }
    }

    public ItemGameClientData.Item getPairGameItem() {
        pairGameItemLock.lock();
        try {
            return pairGameItem;
        }
        finally {
            pairGameItemLock.unlock();
        }
    }

    public ItemGameClientData.CurrencyType getPairGameItemCurrencyType() {
        // Null when no pair item has arrived yet. Otherwise COINS if the row's coin price is
        // positive, and CREDITS in every other case, including an owned item whose price was set
        // to 0.
        return getPairGameItem() == null
            ? null
            : (pairGameConfig.priceCoins > 0
                ? ItemGameClientData.CurrencyType.COINS
                : ItemGameClientData.CurrencyType.CREDITS
            );
    }

    public boolean isFastGame() {
        return fastGameConfig != null && fastGameConfig.isChecked();
    }

    public boolean hasFastGameItem() {
        fastGameItemLock.lock();
        try {
            return hasFastGameItem;
        }
        finally {
            fastGameItemLock.unlock();
        }
    }

    public ItemGameClientData.Item getFastGameItem() {
        fastGameItemLock.lock();
        try {
            return fastGameItem;
        }
        finally {
            fastGameItemLock.unlock();
        }
    }

    public ItemGameClientData.CurrencyType getFastGameItemCurrencyType() {
        return getFastGameItem() != null
                ? (fastGameConfig.priceCoins > 0
                    ? ItemGameClientData.CurrencyType.COINS
                    : ItemGameClientData.CurrencyType.CREDITS
                )
                : null;
    }

    public List<User> getInvitees() {
        List<User> invitees = new ArrayList<User>(5);
        // Collects the users whose linked checkbox is checked. The order follows the concurrent
        // map's iteration and has no relation to the order of the list.
        for (Map.Entry<Button, User> entry : friendCheckboxLink.entrySet()) {
            if (entry.getKey().isChecked()) {
                invitees.add(entry.getValue());
            }
        }
        return invitees;
    }

    private void setPairGameItem(ItemGameClientData.Item pairGameItem) {
        pairGameItemLock.lock();
        try {
            this.pairGameItem = pairGameItem;
            // An inventory request is sent unless the fast item is already known with the same
            // scope. When the scopes are equal, one inventory reply is enough to settle both
            // items.
            if (fastGameItem == null || pairGameItem.scope != fastGameItem.scope) {
                getClient().requestInventory(pairGameItem.scope, null, CreateGameDialog.class);
            }
        }
        finally {
            pairGameItemLock.unlock();
        }
    }

    private void setFastGameItem(ItemGameClientData.Item fastGameItem) {
        fastGameItemLock.lock();
        try {
            this.fastGameItem = fastGameItem;
            // The mirror of setPairGameItem: the request is skipped when the pair item already
            // shares this scope.
            if (pairGameItem == null || pairGameItem.scope != fastGameItem.scope) {
                getClient().requestInventory(fastGameItem.scope, null, CreateGameDialog.class);
            }
        }
        finally {
            fastGameItemLock.unlock();
        }
    }

    private void onInventoryReceived(ItemGameClientData.Item.Scope scope, ItemGameClientData.InventoryItem[] inventory) {
        pairGameItemLock.lock();
        try {
            // An item is settled only if it is already known, its scope matches the reply, and no
            // earlier reply has settled it. Each item is checked under its own lock, one after the
            // other.
            if (!pairGameItemInventoryReceived && pairGameItem != null && scope == pairGameItem.scope) {
                pairGameItemStatus(ArrayUtils.containsEquals(inventory, pairGameItem));
                pairGameItemInventoryReceived = true;
            }
        }
        finally {
            pairGameItemLock.unlock();
        }

        fastGameItemLock.lock();
        try {
            if (!fastGameItemInventoryReceived && fastGameItem != null && scope == fastGameItem.scope) {
                fastGameItemStatus(ArrayUtils.containsEquals(inventory, fastGameItem));
                fastGameItemInventoryReceived = true;
            }
        }
        finally {
            fastGameItemLock.unlock();
        }
    }

    /**
     * Reveals the pair row, which is hidden since construction. An owned item gets a coin price of
     * 0, so its price tag hides. Otherwise the row shows the coin cost when one exists, or else
     * the credit cost.
     */
    private void pairGameItemStatus(boolean status) {
        pairGameItemLock.lock();
        try {
            pairGameConfig.setVisible(true);
            hasPairGameItem = status;
            if (hasPairGameItem) {
                pairGameConfig.setPriceCoins(0);
            }
            else {
                if (pairGameItem.costCoins != null) {
                    pairGameConfig.setPriceCoins(pairGameItem.costCoins);
                }

                else if (pairGameItem.costCredits != null) {
                    pairGameConfig.setPriceCredits(pairGameItem.costCredits);
                }
            }
        }
        finally {
            pairGameItemLock.unlock();
        }
    }

    private void fastGameItemStatus(boolean status) {
        fastGameItemLock.lock();
        try {
            fastGameConfig.setVisible(true);
            hasFastGameItem = status;
            if (hasFastGameItem) {
                fastGameConfig.setPriceCoins(0);
            }
            else {
                if (fastGameItem.costCoins != null) {
                    fastGameConfig.setPriceCoins(fastGameItem.costCoins);
                }

                else if (fastGameItem.costCredits != null) {
                    fastGameConfig.setPriceCredits(fastGameItem.costCredits);
                }
            }
        }
        finally {
            fastGameItemLock.unlock();
        }
    }

    /**
     * Reads the number of checked friend boxes from the group and passes it to each of the four
     * option rows.
     */
    private void numSelectedFriendsChanged() {
        final int numSelectedFriends = friendCheckboxes.getAllChecked().size;
        privateGameConfig.numSelectedFriendsChanged(numSelectedFriends);
        roundsGameConfig.numSelectedFriendsChanged(numSelectedFriends);
        pairGameConfig.numSelectedFriendsChanged(numSelectedFriends);
        fastGameConfig.numSelectedFriendsChanged(numSelectedFriends);
    }

    private class PairGameItemHandler extends ItemGameClient.PairGameItemHandler {
        @Override
        public void handle(ItemGameClientData.Item item) {
            setPairGameItem(item);
        }

    }

    private class FastGameItemHandler extends ItemGameClient.FastGameItemHandler {
        @Override
        public void handle(ItemGameClientData.Item item) {
            setFastGameItem(item);
        }
    }

    private class InventoryHandler extends ItemGameClient.InventoryHandler {
        @Override
        public void handle(ItemGameClientData.Item.Scope scope, ItemGameClientData.InventoryItem[] inventory, Pred1<Class<?>> isRequester) {
            // Inventory replies requested by other classes are ignored. This matches the requester
            // class passed to requestInventory in the setters.
            if (isRequester.apply(CreateGameDialog.class)) {
                onInventoryReceived(scope, inventory);
            }
        }
    }

    /**
     * A field rather than an anonymous argument, so that the same instance can be removed in
     * dispose(). Both callbacks refresh the friend bars and then recompute the empty-state widget
     * and the disconnected count.
     */
    private final FacebookHelper.FriendListener friendListener = new FacebookHelper.FriendListener() {
        @Override
        public void friendChanged(final SocialGameClient.Friend friend) {
            friendList.updateFriend(friend);
            updateFriendStats();
        }

        @Override
        public void friendList(final Set<SocialGameClient.Friend> friendSet) {
            friendList.refresh(friendSet);
            updateFriendStats();
        }
    };

    private void updateFriendStats() {
        // Swaps the list's content between the no-friends placeholder and the group of friend
        // bars, depending on whether any bar exists.
        if(friendList.getFriendBars().size == 0) {
            friendList.setWidget(noFriends);
        } else {
            friendList.setWidget(friendList.getFriendGroup());
        }
        int disconnectedFriends = 0;

        // Counts offline friends from the helper's full friend set rather than from the displayed
        // bars.
        for (SocialGameClient.Friend friend : getApplication().getFacebookHelper().getFacebookFriends()) {
            if (!friend.isConnected) { ++disconnectedFriends; }
        }
        disconnectedFriendsLabel.setText(LocaleChooser.tr().createGame.disconnectedFriends(disconnectedFriends));
    }

    /**
     * One settings row: an icon, a name, an info button, an optional price tag and a checkbox.
     * Rows start hidden, and a hidden row reports zero height so the options table closes the gap.
     */
    public static class OptionalGameConfig extends Table {
        private int priceCoins = 0;
        private Label priceLabel;
        private Image currencyIcon;
        private Table priceTable;
        private Button checkbox;

        private OptionalGameConfig(String name, final String infoTitle, final String info1, final String info2, TextureRegion icon, ChangeListener checkListener) {

            add(new Image(icon)).width(icon.getRegionWidth());
            add(UI.newLabel(name, PSAssets.assets().font(18), PSAssets.Colors.DARK_BLUE)).left().padLeft(PSAssets.assets().scaleX(18));
            add(UI.newPSButton(PSAssets.assets().createGame.typeDescButton.get(), new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    new CreateGameInfoBoxDialog(infoTitle, info1, info2)
                            .attach(getStage().getRoot())
                            .showCentered();
                }
            })).expandX().left();

            priceLabel = label("", PSAssets.Colors.DARK_ORANGE);
            currencyIcon = new Image();
            priceTable = UI.rowJoin(1,
                    priceLabel,
                    currencyIcon
            );

            add(priceTable).right();

            checkbox = UI.newButton(PSAssets.assets().createGame.checkbox.get());
            add(checkbox).minWidth(PSAssets.assets().createGame.checkbox.get().up.getMinWidth());

            if (checkListener != null) {
                checkbox.addListener(checkListener);
            }

            // Every row is constructed hidden. The builders for the private and rounds rows, and
            // the item status methods for pair and fast, decide when a row is shown.
            setVisible(false);
            pack();
        }

        private OptionalGameConfig(String name, final String infoTitle, final String info1, final String info2,  TextureRegion icon) {
            this(name, infoTitle, info1, info2, icon, null);
        }

        /**
         * The three height overrides return 0 while the row is hidden. Without them, the parent
         * table would still reserve the row's height.
         */
        @Override
        public float getMinHeight() {
            return isVisible() ? super.getMinHeight() : 0f;
        }

        @Override
        public float getMaxHeight() {
            return isVisible() ? super.getMaxHeight() : 0f;
        }

        @Override
        public float getPrefHeight() {
            return isVisible() ? super.getPrefHeight() : 0f;
        }

        @Override
        public void setVisible(boolean visible) {
            super.setVisible(visible);
            // Forces the parent layout to recompute. Otherwise the changed height from the
            // overrides would only take effect at the next unrelated layout pass.
            invalidateHierarchy();
        }


        /**
         * Stores the price that getTotalPrice and the currency getters read. A price of 0 hides
         * the tag while leaving the row visible.
         */
        public void setPriceCoins(int coins) {
            priceCoins = coins;
            priceLabel.setText("+" + FormatUtils.number(coins));
            currencyIcon.setDrawable(PSAssets.assets().createGame.coinsSmall.get());
            priceTable.setVisible(coins > 0);
        }

        /**
         * Changes only the displayed label and icon; priceCoins keeps its previous value.
         */
        public void setPriceCredits(int credits) {
            priceLabel.setText("+" + FormatUtils.number(credits));
            currencyIcon.setDrawable(PSAssets.assets().common.credits.get());
            priceTable.setVisible(credits > 0);
        }

        public void numSelectedFriendsChanged(int numSelectedFriends) {
        }

        public boolean isChecked() {
            return checkbox.isChecked();
        }

        public void setEnabled(boolean enabled) {
            // Disabling unchecks the box first, so a disabled option never remains selected.
            if (!enabled && isChecked()) {
                checkbox.setChecked(false);
            }

            // A disabled row is dimmed to 60% alpha through the table's color.
            getColor().a = enabled ? 1f : 0.6f;

            checkbox.setDisabled(!enabled);
        }

        private static Label label(String text, Color color) {
            return UI.newLabel(text, PSAssets.assets().font(22), color);
        }
    }

    /**
     * Casts the application singleton to its ranking-client form. getClient() and the friend
     * helper calls go through this.
     */
    private PSApplication<RankingClient> getApplication() {
        return PSApplication.getInstance().downCast();
    }

    private ItemGameClient getClient() {
        return getApplication().getClient();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Drives the queued avatar loads on every frame, after the normal actor update.
        avatarBatch.process();
    }

    @Override
    public synchronized void validate() {
        super.validate();
    }

    /**
     * Calibration is attempted only when 20% of the user's coins reaches the minimum bet. If the
     * user has too few coins, or no exponent is found, the curve falls back to linear (exponent
     * 1).
     */
    private void initInterpolation(final int minGameCoins, final int userCoins, final float sliderValue, final int matchCoins) {
        if (0.2 * userCoins >= minGameCoins && bijectCoinsExponent(minGameCoins, userCoins, sliderValue, matchCoins)) {
            return;
        }
        log("using linear interpolation (u:%s, m:%s)", userCoins, minGameCoins);
        coinsExponent = 1.0f;
    }

    /**
     * The expression writes each tried exponent into the static field before evaluating it. The
     * field therefore holds the last value the search tried, and a non-null result reports that
     * the search succeeded. The target is the bet at the given slider value minus the desired bet.
     */
    private boolean bijectCoinsExponent(final int minGameCoins, final int userCoins, final float sliderValue, final int matchCoins) {
        Float bijectResult = MathUtils.biject(new MathUtils.Expression() {
            @Override
            public float f(float x) {
                coinsExponent = x;
                return interpolateCoins(minGameCoins, userCoins, sliderValue) - matchCoins;
            }
        }, 1.1f, 100f, getClient().getMinGameCoins(), 1e-6f);

        return bijectResult != null;
    }

    /**
     * Raises the scaled slider value to the current exponent. At a slider value of 0 this is 0 for
     * any positive exponent.
     */
    private float interpolateOp(final float sliderValue) {
        return (float) Math.pow(COINS_BASE_MAX * sliderValue, coinsExponent);
    }

    /**
     * Maps a slider value in 0..1 to a bet between the minimum and the user's coins. If the user
     * has fewer coins than the minimum, all of their coins are returned unchanged.
     */
    private int interpolateCoins(final int minGameCoins, int userCoins, final float sliderValue) {
        if (userCoins >= minGameCoins) {
            final float roundingValue = getClient().getMinGameCoins();
            final float MIN_VAL = interpolateOp(0);
            final float MAX_VAL = interpolateOp(1);
            final float pow = interpolateOp(sliderValue);
            // Because the minimum value is 0 and the scale factor cancels, this reduces to
            // sliderValue raised to the exponent. For example, at 0.5 with exponent 2 the factor
            // is 0.25.
            final float factor = (pow - MIN_VAL) / (MAX_VAL - MIN_VAL);

            // Linear blend between the minimum and the user's coins using the curved factor. For
            // example, 100 + 9900 × 0.25 = 2575.
            float bet = (userCoins - minGameCoins) * factor + minGameCoins;
            // Rounds down to a multiple of the client's minimum game coins. For example, 2575 with
            // a step of 100 becomes 2500. A top-of-range bet is never rounded above the user's
            // coins.
            bet = (float) Math.floor(bet / roundingValue) * roundingValue;

            // Caps the result at the user's coins and truncates to int, so the top of the slider
            // bets at most everything the user has.
            userCoins = (int) Math.min(bet, userCoins);
        }

        // The parameter is reused as the result: it holds either the computed bet or, below the
        // minimum, the user's original coin count.
        return userCoins;
    }
}
