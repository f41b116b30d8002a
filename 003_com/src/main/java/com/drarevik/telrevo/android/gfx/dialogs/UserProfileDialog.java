/*
 * A full-screen profile dialog for one user, showing avatar, name, turn timer, experience bar,
 * coins, credits, match counts and up to four achievement tiles. The constructor fills the labels
 * and the points bar with defaults: real values for the client's own user, zeros for anyone else.
 * It then builds the table layout from those widgets and asks the client for the full profile. The
 * reply arrives through a one-shot handler that updates the labels and tiles on the rendering
 * thread. Each frame, act() advances the avatar download and refreshes the turn timer from the
 * supplied getter and predicate.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.Listeners;
import com.drarevik.telrevo.android.gfx.actors.MultiLabel;
import com.drarevik.telrevo.android.gfx.actors.PlayerPointsBar;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.actors.UserAvatar;
import com.drarevik.telrevo.android.gfx.assets.AsyncActionBatch;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.clients.ItemGameClient;
import com.drarevik.telrevo.clients.ItemGameClientData;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.clients.ps.PSUserVariables;
import com.drarevik.telrevo.utils.FormatUtils;
import com.drarevik.telrevo.utils.functional.Fn0;
import com.drarevik.telrevo.utils.functional.Pred0;

public class UserProfileDialog extends FullScreenDialog {

    private Label turn;
    private Label timer;
    private Label time;
    private Label userName;
    private Label coins;
    private Label creditsLabel;
    private Label gamesPlayed;
    private Label gamesWon;
    private UserAvatar userAvatar;
    private User user;
    /**
     * True only when the client's logged-in user equals the shown user. It decides whether labels
     * start from local user variables, whether the credits column is built, and whether the coins
     * button opens a purchase listener.
     */
    private boolean clientUser;
    /**
     * Polled every frame; its value is divided by 1000 for display, and null hides the turn and
     * timer labels without clearing the time text.
     */
    private Fn0<Long> timeGetter;
    /**
     * Combined with a non-null time value to decide whether the turn and timer labels are visible.
     */
    private Pred0 isMyTurnPredicate;
    private PlayerPointsBar playerPointsBar;

    /**
     * Holds the avatar's network texture queued in buildHeader; the download only advances through
     * process() calls made in act.
     */
    private AsyncActionBatch.NetworkTextureBatch downloadBatch = new AsyncActionBatch.NetworkTextureBatch(2);

    /**
     * Shared by all four achievement tiles and added as a child last in the constructor, so it is
     * drawn after the layout table.
     */
    private BubbleAchievementDialog bubbleDialog = new BubbleAchievementDialog();
    /**
     * Size 4 matches the loop in buildAchievementRow and the cap in fillAchievements; the tiles
     * are created while building the layout, not here.
     */
    private AchievementsDialog.AchievementTile achievementTiles[] = new AchievementsDialog.AchievementTile[4];

    public UserProfileDialog(User user, Fn0<Long> timeGetter, Pred0 isMyTurnPredicate) {
        super(true);

        this.user = user;

        // Without a client or a logged-in user, close() is requested, but construction still
        // continues below with clientUser left false.
        if(getClient() != null && getClient().asUser() != null) {
            clientUser = getClient().asUser().equals(user);
        } else {
            close();
        }

        this.timeGetter = timeGetter;
        this.isMyTurnPredicate = isMyTurnPredicate;
        userAvatar = new UserAvatar(PSAssets.assets().userProfile.avatarFrame.get(), false);

        // Must run before buildLayout: the builders add the label fields and playerPointsBar,
        // which only exist after this call.
        initDialog();

        Table infoUser = buildLayout();

        add(infoUser).expand().fill();

        if(getClient() != null) {
            // The handler is pushed before the request is sent, so it is already in place when the
            // profile reply comes back.
            getClient().pushHandler(new UserProfileHandler());

            getClient().requestUserProfile(user);
        }

        addActor(bubbleDialog);

        pack();
    }

    @Override
    protected boolean needsLoadAssets() {
        return true;
    }

    @Override
    protected void prepareLoadAssets() {
        // Super is prepared first, then this dialog's profile and achievement groups; unloading
        // below runs in the reverse order.
        super.prepareLoadAssets();
        PSAssets.assets().userProfile.prepareLoad();
        PSAssets.assets().achievements.prepareLoad();
    }

    @Override
    protected void prepareUnloadAssets() {
        PSAssets.assets().userProfile.unload();
        PSAssets.assets().achievements.unload();
        super.prepareUnloadAssets();
    }

    @Override
    public synchronized void dispose() {
        userAvatar.dispose();
        for(final AchievementsDialog.AchievementTile tile: achievementTiles)
            tile.dispose();
    }

    private Table buildLayout() {
        Table result = new Table();

        result.add(buildHeader()).expand().fill().pad(PSAssets.assets().scaleX(20));
        result.row();
        result.add(buildContent()).expand().fill().padLeft(PSAssets.assets().scaleX(20)).padRight(PSAssets.assets().scaleX(20)).padBottom(20);
        result.row();
        result.add(buildFooter()).fill().padLeft(PSAssets.assets().scaleX(20)).padRight(PSAssets.assets().scaleX(20)).padBottom(20);

        return result;
    }

    /**
     * Lays out the avatar on the left, a nested table with the name above a turn/timer row in the
     * middle, and the close button pushed to the right.
     */
    private Table buildHeader() {
        Table result = new Table();
        result.defaults();

        Table timerTable = new Table();
        Table center = new Table();
        center.add(UI.background(userName, PSAssets.assets().userProfile.userNameBackground.get(), 8,
                PSAssets.assets().scaleX(50))).expand().top().left();
        center.row();

        // The avatar's texture URL comes from the user's global id. The texture is queued in
        // downloadBatch and fetched incrementally by act.
        userAvatar.setUrl(user.getGlobalId());
        downloadBatch.add(userAvatar.getNetworkTexture());

        result.row();
        result.add(userAvatar).left().top();

        // The name table spans three columns so it sits above the three cells of the turn, "time:"
        // and value row.
        timerTable.add(center).expand().fill().colspan(3);

        timerTable.row();
        timerTable.add(turn).padBottom(PSAssets.assets().scaleY(30)).padTop(PSAssets.assets().scaleY(30)).expand();
        timerTable.add(timer).padBottom(PSAssets.assets().scaleY(30)).padTop(PSAssets.assets().scaleY(30)).padLeft(PSAssets.assets().scaleX(30)).center();

        Table timeTable = new Table();
        timeTable.setWidth(PSAssets.assets().scaleX(50));
        timeTable.add(time).expand();
        timerTable.add(timeTable).padBottom(PSAssets.assets().scaleY(30)).padTop(PSAssets.assets().scaleY(30)).center().expand();
        timerTable.row();

        result.add(timerTable).top().left();
        result.add(UI.newButton(PSAssets.assets().common.squareCloseSwapped.get(), new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                close();
            }
        })).right().top().expand();

        return result;
    }

    private Table buildContent() {
        Table result = new Table();

        result.add(buildCurrencyInfo()).expand().fill();
        result.row();
        result.add(buildAchievementRow()).expand().fillX().bottom();

        return result;
    }

    private Table buildFooter() {
        Table result = new Table();

        result.add(buildTotalPlayedMatches()).expand().fillX().padRight(PSAssets.assets().scaleX(20)).padLeft(PSAssets.assets().scaleX(20)).padBottom(PSAssets.assets().scaleX(20));
        result.row();
        result.add(buildTotalWins()).expand().fillX().padRight(PSAssets.assets().scaleX(20)).padLeft(PSAssets.assets().scaleX(20)).padBottom(PSAssets.assets().scaleX(20));

        return result;
    }

    private Table buildCurrencyInfo() {
        Table result = new Table();

        result.add(buildPoints()).fill().expand().left();
        result.add(buildCoins()).fill().expand();

        // Only the owner gets a credits column; creditsLabel is only created for the owner as
        // well, so non-owners never reach a missing label here.
        if (clientUser) result.add(buildCredits()).fill().expand().right();

        return result;
    }

    private Table buildAchievementRow(){
        Table achievementsRow = new Table();
        // The stage passed in is read while the dialog is still being built; the override returns
        // whatever stage the dialog is on when the listener asks.
        Button showAchievements = UI.newButton(PSAssets.assets().userProfile.achievementButton.get(), new Listeners.Achievements(user, getStage()){
            @Override
            public Stage getStage() {
                return UserProfileDialog.this.getStage();
            }
        });
        showAchievements.add(new MultiLabel.Builder(PSAssets.assets().common.fredoka.get(40)).color(PSAssets.Colors.WHITE)
                .segment(LocaleChooser.tr().profile.view).lineBreak()
                .segment(LocaleChooser.tr().profile.achievements).build()).expand().fill().left().padRight(PSAssets.assets().scaleX(150)).padLeft(PSAssets.assets().scaleX(10));
        Table achievements = new Table();
        achievements.setBackground(PSAssets.assets().userProfile.achievementsBackground.get());

        // Four tiles share bubbleDialog; they stay empty until fillAchievements receives the
        // server's list.
        for(int i = 0; i < 4; i++){
            achievementTiles[i] = new AchievementsDialog.AchievementTile(bubbleDialog);
            achievements.add(achievementTiles[i]).expand();
        }

        achievementsRow.add(achievements).expand();
        achievementsRow.add(showAchievements).expand();

        return achievementsRow;
    }

    private Table buildPoints() {
        Table result = new Table();

        result.add(buildProfileLabel(" " + LocaleChooser.tr().profile.experience + " ")).top().expand();
        result.row();
        result.add(playerPointsBar);
        // Touch is disabled so the bar only displays values and takes no input.
        playerPointsBar.setTouchable(Touchable.disabled);

        return result;
    }

    private Table buildCoins() {
        Table result = new Table();

        final Button coinsButton;
        // The owner gets a button that opens the coin currency listener; other viewers get a
        // button built without a listener. The coins label is padded down 40 scaled units only on
        // the owner's button.
        if(clientUser) {
            coinsButton = UI.newButton(PSAssets.assets().userProfile.moreCoinsButton.get(), new Listeners.Currency(ItemGameClientData.CurrencyType.COINS) {
                @Override
                public Stage getStage() {
                    return UserProfileDialog.this.getStage();
                }
            });
        } else {
            coinsButton = UI.newButton(PSAssets.assets().userProfile.infoCoinsDisabled.get());
        }

        coinsButton.add(coins).expand().padTop(PSAssets.assets().scaleX(clientUser ? 40 : 0));

        result.add(buildProfileLabel(LocaleChooser.tr().profile.coins)).top().expand();
        result.row();
        result.add(coinsButton);

        return result;
    }

    private Table buildCredits() {
        Table result = new Table();

        final Button creditsButton = UI.newButton(PSAssets.assets().userProfile.moreCreditsButton.get(), new Listeners.Currency(ItemGameClientData.CurrencyType.CREDITS){
            @Override
            public Stage getStage() {
                return UserProfileDialog.this.getStage();
            }
        });

        creditsButton.add(creditsLabel).expand().padTop(PSAssets.assets().scaleX(40));

        result.add(buildProfileLabel(LocaleChooser.tr().common.credits)).top().expand();
        result.row();
        result.add(creditsButton);

        return result;
    }

    /**
     * Despite its name, this row shows the played-games caption with gamesPlayed, and the footer
     * places it second, below the won-games row.
     */
    private Table buildTotalWins() {
        Table result = new Table();
        result.padLeft(PSAssets.assets().scaleX(25));
        result.padRight(PSAssets.assets().scaleX(25));

        result.setBackground(PSAssets.assets().userProfile.matchesBackground.get());

        result.add(buildMatchesLabel(LocaleChooser.tr().profile.playedGames)).left().expand().padLeft(PSAssets.assets().scaleX(25));
        result.add(gamesPlayed).right().expand().padRight(PSAssets.assets().scaleX(25));

        return result;
    }

    /**
     * Shows the won-games caption with gamesWon; buildFooter adds this row first.
     */
    private Table buildTotalPlayedMatches() {
        Table result = new Table();

        result.setBackground(PSAssets.assets().userProfile.matchesBackground.get());

        result.add(buildMatchesLabel(LocaleChooser.tr().profile.wonGames)).left().expand().padLeft(PSAssets.assets().scaleX(25));
        result.add(gamesWon).right().expand().padRight(PSAssets.assets().scaleX(25));

        return result;
    }

    private Table buildProfileLabel(String text) {
        return UI.background(UI.newLabel(text, PSAssets.assets().font(22), PSAssets.Colors.WHITE), PSAssets.assets().userProfile.labelBackground.get());
    }

    private Label buildMatchesLabel(String text){
        return UI.newLabel(text, PSAssets.assets().font(22), PSAssets.Colors.WHITE);
    }

    private RankingClient getClient() {
        return PSApplication.getInstance().getClient();
    }

    private void initDialog() {
        // The owner's defaults come from the client's cached user variables; any other user starts
        // with placeholders until the profile reply arrives.
        if (clientUser) {
            initializeDefault(getClient().getUserVariables());
        } else {
            initializeDefault();
        }
    }

    private void initializeDefault(PSUserVariables variables) {
        initializeDefaultLabels(user.getNickname(), variables.coins, variables.credits, variables.playedGames, variables.wonGames);
        initializeDefaultPlayerPointsBar(variables.level, variables.points, variables.pointsWeek, variables.percentNext);
    }

    private void initializeDefault() {
        // Other users start at zero coins and games, with null credits, so creditsLabel stays
        // unset.
        initializeDefaultLabels(user.getNickname(), 0, null, 0, 0);
        // The bar is created empty here; level, points and weekly points are filled in later by
        // updatePlayerPointsBar.
        playerPointsBar = new PlayerPointsBar(Config.getServerApiGameName().equals("bingo"));
    }

    private void initializeDefaultLabels(String nickname, int totalCoins, Integer totalCredits, int totalPlayedGames, int totalWonGames) {
        turn = UI.newLabel(LocaleChooser.tr().profile.yourTurn, PSAssets.assets().font(30), PSAssets.Colors.PINK);
        turn.addAction(blinkSequence());
        timer = UI.newLabel(LocaleChooser.tr().profile.time + ": ", PSAssets.assets().font(30), PSAssets.Colors.DARK_BLUE);
        time = UI.newLabel("", PSAssets.assets().font(30), PSAssets.Colors.DARK_BLUE);
        // Seconds are shown by integer division, e.g. 45300 becomes "45". The getter is called
        // twice, so both calls are expected to return the same value.
        if(timeGetter.apply() != null) {
            time.setText("" + (timeGetter.apply() / 1000));
        }
        userName = UI.newLabel(nickname, PSAssets.assets().font(30), PSAssets.Colors.DARK_BLUE);
        coins = UI.newLabel(FormatUtils.number(totalCoins), PSAssets.assets().font(22), PSAssets.Colors.DARK_BLUE);

        if(totalCredits != null) {
            creditsLabel = UI.newLabel(FormatUtils.number(totalCredits), PSAssets.assets().font(22), PSAssets.Colors.DARK_BLUE);
        }

        gamesPlayed = buildMatchesLabel("" + totalPlayedGames);
        gamesWon = buildMatchesLabel("" + totalWonGames);
    }

    private void initializeDefaultPlayerPointsBar(long level, long points, long pointsWeek, long percentNext) {
        playerPointsBar = new PlayerPointsBar(Config.getServerApiGameName().equals("bingo"));
        playerPointsBar.setUserLevelLabelText(level + "");
        playerPointsBar.setUserPointsLabelText(FormatUtils.number(points));
        playerPointsBar.setPointsPerWeekLabel(FormatUtils.number(pointsWeek));
        playerPointsBar.setLevelPercentage(percentNext);
    }

    private Action blinkSequence() {
        // One blink cycle lasts 1.45 seconds: a 0.45 s exp5Out fade-out, then a 1 s exp5In
        // fade-in, repeated until the action is removed.
        return Actions.forever(Actions.sequence(Actions.fadeOut(0.45f, Interpolation.exp5Out), Actions.fadeIn(1f, Interpolation.exp5In)));
    }

    /**
     * Runs every frame from act. The labels show only while a time exists and it is this player's
     * turn. Negative times show "0" (e.g. -200 → "0") and others show whole seconds (9999 → "9").
     * With no time, the text is left as it was.
     */
    private void updateTimeTurn() {
        boolean displayTime;
        if(timeGetter.apply() != null && isMyTurnPredicate.apply()) {
            displayTime = true;
        }
        else {
            displayTime = false;
        }

        turn.setVisible(displayTime);
        timer.setVisible(displayTime);

        if(timeGetter.apply() != null) {
            if (displayTime) {
                time.setText(timeGetter.apply() < 0 ? "0" : "" + (timeGetter.apply() / 1000));
            } else {
                time.setText("");
            }
        }
    }

    /**
     * One-shot: after the first reply it removes itself from the client's handler stack.
     */
    private class UserProfileHandler extends ItemGameClient.UserProfileHandler {

        @Override
        public void handle(final User user, final ItemGameClientData.UserProfileData userData) {
            // Handlers run off the rendering thread, where the labels are drawn.
            PSApplication.getInstance().getThreadHelper().runOnRenderingThread(new Runnable() { public void run() {
            updateDialog(userData);
            fillAchievements(userData.achievements);
            }});
            // Removal happens right away on the calling thread, while the UI update is only
            // queued, so the handler is gone before the labels change.
            getClient().removeCurrentHandler();
        }
    }

    /**
     * Only the name, coins, match counts, level, points and weekly points are refreshed; credits
     * and the level percentage keep their initial values.
     */
    private void updateDialog(ItemGameClientData.UserProfileData variables) {
        updateLabels(user.getNickname(), variables.coins, variables.gamesPlayed, variables.gamesWon);
        updatePlayerPointsBar(variables.level, variables.points, variables.weeklyPoints);
    }

    private void updateLabels(String nickname, int totalCoins, int totalPlayedMatches, int totalWonMatches){
        userName.setText(nickname);
        coins.setText(FormatUtils.number(totalCoins));
        gamesPlayed.setText(FormatUtils.number(totalPlayedMatches));
        gamesWon.setText(FormatUtils.number(totalWonMatches));
    }

    private void updatePlayerPointsBar(long level, long totalPoints, long totalWeeklyPoints){
        playerPointsBar.setUserLevelLabelText(level + "");
        playerPointsBar.setUserPointsLabelText(FormatUtils.number(totalPoints));
        playerPointsBar.setPointsPerWeekLabel(FormatUtils.number(totalWeeklyPoints));
    }

    private synchronized void fillAchievements(ItemGameClientData.Achievement achievedAchievements[]){
        // Fills at most four tiles, counting down from the last one used. With 6 achievements,
        // indices 3..0 take the first four. With 2, tiles 1 and 0 are set and tiles 2 and 3 keep
        // their previous content.
        for(int i = Math.min(achievedAchievements.length, 4) - 1; i >= 0; i--){
            achievementTiles[i].setAchievement(achievedAchievements[i], null, true);
        }
    }

    @Override
    public void act(float delta) {
        // The download advances and the timer refreshes before super.act, so actions such as the
        // blink run on this frame's visibility state.
        downloadBatch.process();

        updateTimeTurn();

        super.act(delta);
    }
}
