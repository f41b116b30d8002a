/*
 * Builds every UI asset group of the game and drives their loading through one libGDX
 * AssetManager. Construction creates one loader object per screen or popup, each pointed at a
 * skin, atlas, font or audio path. It then picks an image resolution by matching the device screen
 * against the folder names under img, and hands the AssetManager to Texture. The AssetManager
 * resolves each file name back through file(), so asset paths are read relative to the root handle
 * given to the constructor. Callers poll update() each frame or call blockingUpdate(); dispose()
 * later unloads loaders that are still referenced, and one shared instance is registered with
 * setInstance and read through assets() or getInstance().
 */
package com.drarevik.telrevo.android.gfx.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane.ScrollPaneStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Slider.SliderStyle;
import com.drarevik.telrevo.android.gfx.actors.Slider;
import com.drarevik.telrevo.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import static com.drarevik.telrevo.android.gfx.locale.LocaleChooser.tr;
import static com.drarevik.telrevo.utils.ListUtils.from;
import static com.drarevik.telrevo.utils.Str.fmt;

public class PSAssets {
    /**
     * Shared instance returned by assets() and getInstance(). It stays null until setInstance is
     * called, because the constructor never assigns it.
     */
    protected static PSAssets instance;

    public static final TextureFilter FILTER = TextureFilter.Linear;

    /**
     * Logger bound to this object; the constructor uses it to report the chosen asset resolution.
     */
    protected final Logs.Log log = Logs.get(this);

    /**
     * Every load request goes through this manager. Its resolver is the inner class below, which
     * forwards to file(), so names given to it are taken relative to root unless they already
     * start with root's path.
     */
    protected final AssetManager assetManager = new AssetManager(new PSAssetFileHandleResolver());

    /**
     * The loading-screen skin folder comes from the translation active during construction. It is
     * read once here, so a later language change does not alter this path. With a loadingSkin
     * value of loading-en the path would be loading-en/skin.json.
     */
    public final LoadingAssets loading = new LoadingAssets(tr().assets.loadingSkin + "/skin.json");
    public final CommonAssets common = new CommonAssets("common/skin.json");
    public final AchievementsAssets achievements = new AchievementsAssets("achievements/skin.json");
    public final UserProfileAssets userProfile = new UserProfileAssets("user-profile/skin.json");
    public final OldDailyBonusAssets oldDailyBonus = new OldDailyBonusAssets("daily-bonus/skin.json");
    public final DailyBonusAssets dailyBonus = new DailyBonusAssets("daily-bonus-new/skin.json");
    public final DoubleOrNothingAssets doubleOrNothing = new DoubleOrNothingAssets("double-or-nothing/skin.json");
    public final CurrencyStoreAssets currencyStore = new CurrencyStoreAssets("currency-store/skin.json");
    public final StarterPacksAssets starterPacks = new StarterPacksAssets("campaigns/skin.json");
    public final StarterPackBigAssets starterPackBig = new StarterPackBigAssets("starterpack-big/skin.json");
    public final Promo2x1Assets promo2x1 = new Promo2x1Assets("promo2x1/skin.json");
    public final MultShopAssets multShop = new MultShopAssets("multiplicator-shop/skin.json");
    public final VoteAssets vote = new VoteAssets("vote/skin.json");
    public final OptionsAssets options = new OptionsAssets("options/skin.json");
    public final ChatAssets chat = new ChatAssets("chat/skin.json");
    public final MenuAssets menu = new MenuAssets("menu/skin.json");
    public final ConfirmExitGameAssets confirmExitGame = new ConfirmExitGameAssets("confirm-exit-game/skin.json");
    public final SignUpAssets signUp = new SignUpAssets("loading-signup/skin.json");
    public final LoginAssets login = new LoginAssets("loading-login/skin.json");
    public final LoginPassRecoverAssets recoverPass = new LoginPassRecoverAssets("loading-pass-recover/skin.json");
    public final InviteFriendsAssets inviteFriends = new InviteFriendsAssets("invite-friends/skin.json");
    public final WheelPopupAssets wheelPopup = new WheelPopupAssets("wheel-popup/skin.json");
    public final FacebookPopupAssets facebookPopup = new FacebookPopupAssets("facebook-popup/skin.json");
    public final FacebookPermissionAssets facebookPermission = new FacebookPermissionAssets("facebook-permission/skin.json");
    public final LobbyAssets lobby = new LobbyAssets("lobby/skin.json");
    public final CreateGameAssets createGame = new CreateGameAssets("create-game/skin.json");
    public final OldCreateGameAssets oldCreateGame = new OldCreateGameAssets("create-game-old/skin.json");
    /**
     * Unlike its neighbours this group reads a texture atlas file directly rather than a
     * skin.json.
     */
    public final ChallengeAssets friendChooser = new ChallengeAssets("challenge/challenge.atlas");
    public final WaitingUsersAssets waitingUsers = new WaitingUsersAssets("waiting-users-dialog/skin.json");
    public final PreGameAssets preGame = new PreGameAssets("pre-game/skin.json");
    public final EndGameAssets endGame = new EndGameAssets("end-game/common/skin.json");
    public final EndGameWinAssets endGameWin = new EndGameWinAssets("end-game/win/skin.json");
    public final EndGameLoseAssets endGameLose = new EndGameLoseAssets("end-game/lose/skin.json");
    public final EndGameAssetsOld endGameOld = new EndGameAssetsOld("end-game-old/skin.json");
    public final GameDuelCommonAssets gameDuelCommon = new GameDuelCommonAssets("game-duel/common/skin.json");
    public final GameDuelPairsAssets gameDuelPairs = new GameDuelPairsAssets("game-duel/pairs/skin.json");
    public final GameDuelVs2Assets gameDuelVs2 = new GameDuelVs2Assets("game-duel/vs2/skin.json");
    public final GameDuelVs3Assets gameDuelVs3 = new GameDuelVs3Assets("game-duel/vs3/skin.json");
    public final GameDuelVs4Assets gameDuelVs4 = new GameDuelVs4Assets("game-duel/vs4/skin.json");

    /**
     * Top-level loaders that update() notifies and dispose() unloads. Child loaders created inside
     * a group, such as PreGame's loading and waiting, Lobby's buttons, the fonts and the sounds,
     * are not listed here; they are attached to their parent through nest.
     */
    public final List<Loader> loaders = from(loading, common, achievements, userProfile, oldDailyBonus, dailyBonus,
            doubleOrNothing, starterPacks, starterPackBig, promo2x1, multShop, currencyStore, vote, options,
            chat, menu, confirmExitGame, wheelPopup, facebookPopup, facebookPermission,
            inviteFriends, signUp, login, recoverPass, lobby, createGame, oldCreateGame, friendChooser, waitingUsers,
            preGame, endGame, endGameWin, endGameLose, endGameOld,
            gameDuelCommon, gameDuelPairs, gameDuelVs2, gameDuelVs3, gameDuelVs4);

    /**
     * Root folder that asset paths are resolved against. It is final and assigned in the
     * constructor body, so the field initializers above run while it is still null.
     */
    private final FileHandle root;
    /**
     * Resolution profile chosen once at construction. resolve() embeds its string form in image
     * paths, and scaleX and scaleY delegate to it.
     */
    public final ScreenSettings screenSettings;

    /**
     * Field initializers, including every loader and the loaders list, run before this body, so
     * tr() must already work when construction starts. The body picks screen settings first, which
     * needs root. It then registers the AssetManager with Texture, which libGDX uses to reload
     * managed textures after a graphics context loss.
     */
    protected PSAssets(FileHandle root) {
        this.root = root;
        this.screenSettings = loadBestScreenSettings();
        Texture.setAssetManager(assetManager);
    }

    /**
     * Static shorthand for getInstance(). It returns the registered instance, or null before
     * setInstance has run.
     */
    public static PSAssets assets() {
        return PSAssets.getInstance();
    }

    public static PSAssets getInstance() {
        return instance;
    }

    /**
     * Replaces the shared reference without touching the previous object. Code that kept the old
     * instance goes on using it.
     */
    public static void setInstance(PSAssets instance) {
        PSAssets.instance = instance;
    }

    /**
     * Collects the names of the entries directly under root/img and passes them to
     * findBestScreenSettings, so each folder name there is treated as a candidate resolution. The
     * result is logged at MSG level and returned for the constructor to store.
     */
    private ScreenSettings loadBestScreenSettings() {
        FileHandle[] availableHandles = root.child("img").list();

        // The array is sized from the listing, so the fill loop below writes exactly one slot per
        // entry and i ends equal to the length.
        String[] available = new String[availableHandles.length];
        int i = 0;
        for (FileHandle availableHandle : availableHandles) {
            available[i++] = availableHandle.name();
        }

        ScreenSettings screenSettings = findBestScreenSettings(available);
        log.log(Logs.Level.MSG, "Asset resolution: %s", screenSettings);

        return screenSettings;
    }

    /**
     * Static, and reads Gdx.graphics, so it can run only after the libGDX backend is up. Each name
     * that ScreenSettings.parse turns into null is logged and skipped. The device profile then
     * picks from the remaining candidates with bestOf.
     */
    public static ScreenSettings findBestScreenSettings(String[] available) {
        int relativeScreenWidth = Gdx.graphics.getWidth();
        int relativeScreenHeight = Gdx.graphics.getHeight();
        // The device is described in landscape terms: a 1080x1920 portrait screen becomes width
        // 1920 and height 1080. The same device therefore compares alike in either orientation,
        // together with the DPI level derived from the reported density.
        ScreenSettings real = new ScreenSettings(
                Math.max(relativeScreenWidth, relativeScreenHeight),
                Math.min(relativeScreenWidth, relativeScreenHeight),
                ScreenSettings.densityToDpiLevel(Gdx.graphics.getDensity()));

        List<ScreenSettings> candidates = new ArrayList<ScreenSettings>(available.length);

        for (String name : available) {
            ScreenSettings parsed = ScreenSettings.parse(name);

            // A null parse means the folder name does not follow the expected format. It is logged
            // and dropped, so one unparseable name only costs a log line instead of stopping the
            // search.
            if (parsed == null) {
                Gdx.app.log("Assets", "PSAssets.findBestScreenSettings: Could not parse " + name);
            } else {
                candidates.add(parsed);
            }
        }

        return real.bestOf(candidates);
    }

    /**
     * Both scale helpers delegate to the chosen ScreenSettings, so layout code can convert sizes
     * without reaching the field.
     */
    public float scaleX(float x) {
        return screenSettings.scaleX(x);
    }

    public float scaleY(float y) {
        return screenSettings.scaleY(y);
    }

    /**
     * Reads the Fredoka font loader from the shared instance returned by assets(), not from this
     * object. The size is passed straight to that loader's get.
     */
    public BitmapFont font(int size) {
        return assets().common.fredoka.get(size);
    }

    /**
     * Example: for an Internal root of assets, img/a.png becomes the child assets/img/a.png. A
     * path such as assets/img/a.png is instead opened as Gdx.files.internal("assets/img/a.png"),
     * so the root prefix is not added twice.
     */
    public FileHandle file(String path) {
        FileHandle handle;
        // Paths already under the root are opened directly with the root's file type
        if (!path.startsWith(root.path()))
            handle = root.child(path);
        else
            switch (root.type()) {
                // Each branch rebuilds the handle with root's own FileType, so a path that already
                // includes the root keeps the same storage kind as root itself.
                case Absolute:
                    handle = Gdx.files.absolute(path);
                    break;
                case Classpath:
                    handle = Gdx.files.classpath(path);
                    break;
                case External:
                    handle = Gdx.files.external(path);
                    break;
                case Internal:
                    handle = Gdx.files.internal(path);
                    break;
                case Local:
                    handle = Gdx.files.local(path);
                    break;
                // The five libGDX file types are all handled above, so this branch is reached only
                // for a type outside them, and the caller then gets null.
                default:
                    handle = null;
                    break;
            }
        return handle;
    }

    /**
     * Builds a resolution-specific image path: buttons/ok.png becomes img/<settings
     * string>/buttons/ok.png, where the settings string is the same form logged at startup. The
     * result is relative; when it is handed to the AssetManager it goes through file() and gains
     * the root prefix there.
     */
    public String resolve(String path) {
        return fmt("img/%s/%s", screenSettings, path);
    }

    /**
     * Data files are not split by resolution: levels.json maps to data/levels.json no matter which
     * screen settings were chosen.
     */
    public String resolveData(String path) {
        return fmt("data/%s", path);
    }

    /**
     * Network textures resume first. The call then blocks the calling thread until the
     * AssetManager has finished whatever is queued, so loaders waiting on assets are notified
     * before this returns.
     */
    public void resume() {
        NetworkTexture.resume();
        blockingUpdate();
    }

    /**
     * Only network textures pause. Queued AssetManager work stays queued and continues with the
     * next update.
     */
    public void pause() {
        NetworkTexture.pause();
    }

    /**
     * AssetManager.update() returns true once all queued loading is finished. Only then is each
     * listed loader that is still flagged as loading told its assets are available. While work
     * remains this returns false and notifies no one, so callers can poll it once per frame.
     */
    public boolean update() {
        boolean updated = false;

        if (assetManager.update()) {
            for (Loader loader : loaders) {
                // Loaders that are not loading are skipped, so groups that were never requested
                // get no callback.
                if (loader.isLoading()) {
                    loader.assetsLoaded();
                }
            }

            updated = true;
        }

        return updated;
    }

    /**
     * Polls update() about every 33 ms on the calling thread until it returns true; 1000 / 30 is
     * integer division and yields 33.
     */
    public void blockingUpdate() {
        try {
            // Each pass calls update(), so the assetsLoaded callbacks fire on this thread on the
            // pass that finally returns true.
            while (!update()) {
                Thread.sleep(1000 / 30);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each listed loader with a positive reference count is unloaded once, and those at zero are
     * left alone. Nested child loaders are not visited here directly.
     */
    public void dispose() {
        for (Loader loader : loaders) {
            if (loader.getRefCount() > 0) {
                loader.unload();
            }
        }
    }

    /**
     * Non-static inner class, so it needs an enclosing PSAssets. That is why the AssetManager
     * field that builds it is an instance field; each lookup is routed to that object's file().
     */
    private class PSAssetFileHandleResolver implements FileHandleResolver {
        @Override
        public FileHandle resolve(String fileName) {
            return file(fileName);
        }
    }

    /**
     * Four background pieces named for the corners, from bg-left-up through bg-right-down,
     * requested from the game-duel/vs4 skin.
     */
    public static class GameDuelVs4Assets extends SkinLoader {
        public SkinDrawable bgLeftUp = drawable("bg-left-up");
        public SkinDrawable bgLeftDown = drawable("bg-left-down");
        public SkinDrawable bgRightUp = drawable("bg-right-up");
        public SkinDrawable bgRightDown = drawable("bg-right-down");

        private GameDuelVs4Assets(String path) {
            super(path);
        }
    }
    /**
     * Left, center and right backgrounds. The Vs2 and Pairs groups below use the same bg-left and
     * bg-right names but are built with different skin paths.
     */
    public static class GameDuelVs3Assets extends SkinLoader {
        public SkinDrawable bgLeft = drawable("bg-left");
        public SkinDrawable bgCenter = drawable("bg-center");
        public SkinDrawable bgRight = drawable("bg-right");

        private GameDuelVs3Assets(String path) {
            super(path);
        }
    }
    public static class GameDuelVs2Assets extends SkinLoader {
        public SkinDrawable bgLeft = drawable("bg-left");
        public SkinDrawable bgRight = drawable("bg-right");

        private GameDuelVs2Assets(String path) {
            super(path);
        }
    }
    public static class GameDuelPairsAssets extends SkinLoader {
        public SkinDrawable bgLeft = drawable("bg-left");
        public SkinDrawable bgRight = drawable("bg-right");

        private GameDuelPairsAssets(String path) {
            super(path);
        }
    }
    /**
     * Pieces shared by every duel layout. The user box and the nickname strip each have a separate
     * shadow drawable next to them.
     */
    public static class GameDuelCommonAssets extends SkinLoader {
        public SkinDrawable userBox = drawable("box-user");
        public SkinDrawable userBoxShadow = drawable("box-user-shadow");
        public SkinDrawable userBoxNick = drawable("box-user-nick");
        public SkinDrawable userBoxNickShadow = drawable("box-user-nick-shadow");
        public SkinDrawable vsIcon = drawable("icon-vs");
        public SkinDrawable starIcon = drawable("icon-star");

        private GameDuelCommonAssets(String path) {
            super(path);
        }
    }
    /**
     * Label drawable names end with the language code, so with langCode en the title is
     * label-title-en. These names are fixed at construction from the language active then; bg and
     * girl do not depend on the language.
     */
    public static class EndGameLoseAssets extends SkinLoader {
        public SkinDrawable playAgainLabel = drawable("label-play-again-" + tr().assets.langCode);
        public SkinDrawable titleLabel = drawable("label-title-" + tr().assets.langCode);
        public SkinDrawable shareLabel = drawable("label-share-" + tr().assets.langCode);
        public SkinDrawable bg = drawable("lose-bg");
        public SkinDrawable girl = drawable("lose-girl");

        private EndGameLoseAssets(String path) {
            super(path);
        }
    }
    /**
     * Uses the same field names as the lose group (bg, girl and the three labels), so either
     * object can be read the same way. It adds medalIcon.
     */
    public static class EndGameWinAssets extends SkinLoader {
        public SkinDrawable medalIcon = drawable("icon-medal");
        public SkinDrawable playAgainLabel = drawable("label-play-again-" + tr().assets.langCode);
        public SkinDrawable titleLabel = drawable("label-title-" + tr().assets.langCode);
        public SkinDrawable shareLabel = drawable("label-share-" + tr().assets.langCode);
        public SkinDrawable bg = drawable("win-bg");
        public SkinDrawable girl = drawable("win-girl");

        private EndGameWinAssets(String path) {
            super(path);
        }
    }
    /**
     * Shared end-game pieces. The leave, play-again and share buttons are bare regions, while the
     * close button is a full ButtonStyle looked up by the name button-close.
     */
    public static class EndGameAssets extends SkinLoader {
        public SkinDrawable avatarFrame = drawable("avatar-frame");
        public SkinDrawable coinsIcon = drawable("icon-coins");
        public SkinDrawable expIcon = drawable("icon-experience");
        public SkinDrawable leaveLabel = drawable("label-leave-" + tr().assets.langCode);
        public SkinDrawable team1Label = drawable("label-team-1-" + tr().assets.langCode);
        public SkinDrawable team2Label = drawable("label-team-2-" + tr().assets.langCode);
        public SkinRegion leaveButton = region("button-leave");
        public SkinRegion playAgainButton = region("button-play-again");
        public SkinRegion shareButton = region("button-share");
        public Style<ButtonStyle> closeButton = style(ButtonStyle.class, "button-close");

        private EndGameAssets(String path) {
            super(path);
        }
    }

    /**
     * The win drawable's whole name is taken from the translation value endGame.youWin, rather
     * than built from a language-code suffix as in the newer groups.
     */
    public static class EndGameAssetsOld extends SkinLoader {
        public SkinDrawable coinsLose = drawable("coins-lose");
        public SkinDrawable coinsWin = drawable("coins-win");
        public SkinDrawable points = drawable("points");
        public SkinDrawable playerBox = drawable("player-box");
        public SkinDrawable avatarFrame = drawable("avatar-frame");
        public SkinDrawable win = drawable(tr().assets.endGame.youWin);
        public Style<ButtonStyle> playAgain = style(ButtonStyle.class, "play-again");

        private EndGameAssetsOld(String path) {
            super(path);
        }
    }

    /**
     * Splits one skin into two child loaders. Both children get the same path as the parent, so
     * all three loaders refer to pre-game/skin.json.
     */
    public static class PreGameAssets extends SkinLoader {
        public Loading loading;
        public Waiting waiting;

        /**
         * The children are created in the body after super and only then passed to nest. Calling
         * nest before these assignments would pass nulls.
         */
        private PreGameAssets(String path) {
            super(path);
            loading = new Loading(path);
            waiting = new Waiting(path);

            nest(loading, waiting);
        }

        public static class Waiting extends SkinLoader {
            public SkinDrawable border = drawable("waiting-border");

            private Waiting(String path) {
                super(path);
            }
        }

        public static class Loading extends SkinLoader {
            /**
             * Ten countdown frames requested under the base name loading.
             */
            public SkinRegion[] countdown = frames("loading", 10);
            public SkinDrawable labelBackground = drawable("loading-label-bg");
            public SkinDrawable coins = drawable("loading-coins");

            private Loading(String path) {
                super(path);
            }
        }
    }

    /**
     * A countdown on the parent plus three child loaders on the same skin path. Each child reads
     * names under its own folder prefix: buttons/, backgrounds/ or icons/.
     */
    public static class WaitingUsersAssets extends SkinLoader {
        public SkinRegion[] countdown = frames("countdown/waiting", 10);

        public Buttons buttons;
        public Backgrounds backgrounds;
        public Icons icons;

        /**
         * All three children are built after super and nested together in one call.
         */
        private WaitingUsersAssets(String path) {
            super(path);
            buttons = new Buttons(path);
            backgrounds = new Backgrounds(path);
            icons = new Icons(path);
            nest(buttons, backgrounds, icons);
        }

        public static class Icons extends SkinLoader {
            public SkinDrawable clock = drawable("icons/clock");
            public SkinDrawable coins = drawable("icons/coins");
            public SkinDrawable defaultAvatar = drawable("icons/level");
            public SkinDrawable host = drawable("icons/host");
            public SkinDrawable level = drawable("icons/level");
            public SkinDrawable vs = drawable("icons/vs");
            public SkinDrawable vsSingle = drawable("icons/vs-single");
            public SkinDrawable vsSingleBig = drawable("icons/vs-single-big");

            private Icons(String path) {
                super(path);
            }
        }

        public static class Backgrounds extends SkinLoader {
            public SkinDrawable bg = drawable("backgrounds/bg");
            public SkinDrawable double1 = drawable("backgrounds/double1");
            public SkinDrawable double2 = drawable("backgrounds/double2");
            public SkinDrawable message = drawable("backgrounds/message");
            public SkinDrawable single = drawable("backgrounds/single");
            public SkinDrawable top = drawable("backgrounds/top");

            private Backgrounds(String path) {
                super(path);
            }
        }

        public static class Buttons extends SkinLoader {
            public SkinDrawable exit = drawable("buttons/exit");
            public SkinDrawable start = drawable("buttons/start");
            public SkinDrawable select = drawable("buttons/select");
            public SkinDrawable selectPressed = drawable("buttons/select-pressed");
            public Style<ButtonStyle> close = style(ButtonStyle.class, "buttons/close");

            private Buttons(String path) {
                super(path);
            }
        }
    }

    /**
     * Reads AtlasRegion entries from challenge/challenge.atlas through AtlasLoader instead of a
     * skin, so its fields are atlas regions rather than skin drawables. Its constructor is public,
     * unlike most groups here.
     */
    public static class ChallengeAssets extends AtlasLoader {
        public AtlasRegion bar = region("bar");
        public AtlasRegion whiteBox = region("white-box");
        public AtlasRegion crown = region("crown");
        public AtlasRegion friendOnline = region("friend-online");
        public AtlasRegion friendOffline = region("friend-offline");
        public AtlasRegion avatarFrame = region("avatar-frame");

        public ChallengeAssets(String path) {
            super(path);
        }
    }

    /**
     * numPlayers holds three button styles: index 0 is num-players-2 and index 2 is num-players-4.
     * A player count n therefore maps to index n - 2.
     */
    public static class OldCreateGameAssets extends SkinLoader {
        public SkinDrawable numPlayersBackground = drawable("num-players-background");

        public SkinDrawable coins = drawable("coins");

        /**
         * Initial capacity 3 matches the three styles the constructor adds.
         */
        public List<Style<ButtonStyle>> numPlayers = new ArrayList<Style<ButtonStyle>>(3);

        public Style<ButtonStyle> close;
        public SkinDrawable windowBackground;
        public SkinDrawable betBackground;

        /**
         * The field initializers above run before this body, so numPlayersBackground and coins are
         * requested before the entries added here. The loop then requests num-players-2, -3 and -4
         * in that order, followed by the bet and window backgrounds and the close style.
         */
        private OldCreateGameAssets(String path) {
            super(path);

            for(int i = 2; i <= 4; i++)
                numPlayers.add(style(ButtonStyle.class, "num-players-" + i));

            betBackground = drawable("bet-background");
            windowBackground = drawable("background");
            close = style(ButtonStyle.class, "close");
        }
    }

    /**
     * Unlike the old group this one uses a single num-players style. Its slider uses the project's
     * own Slider.SliderStyle class, while CommonAssets uses scene2d's SliderStyle.
     */
    public static class CreateGameAssets extends SkinLoader {
        public SkinDrawable numPlayersBackground = drawable("num-players-background");
        public SkinDrawable gameConfigBackground = drawable("game-config-background");
        public Style<ButtonStyle> numPlayers = style(ButtonStyle.class, "num-players");
        public SkinDrawable coins = drawable("coins");
        public SkinDrawable coinsSmall = drawable("coins-small");
        public SkinDrawable friendOnline = drawable("friend-online");
        public SkinDrawable friendOffline = drawable("friend-offline");
        public SkinRegion privateGameIcon = region("private-game-icon");
        public SkinRegion roundGameIcon = region("round-game-icon");
        public SkinRegion pairGameIcon = region("pair-game-icon");
        public SkinRegion fastGameIcon = region("fast-game-icon");
        public SkinRegion typeDescButton = region("button-type-description");
        public SkinRegion acceptButton = region("button-accept");
        public SkinRegion changeLoungeButton = region("button-change-room");
        public SkinRegion inviteDisconnected = region("button-invite-disconnected");
        public SkinRegion inviteButton = region("button-invite");
        public Style<ButtonStyle> checkbox = style(ButtonStyle.class, "checkbox");
        public Style<Slider.SliderStyle> slider = style(Slider.SliderStyle.class, "slider");
        public SkinRegion avatarFrame = region("avatar-frame");
        public SkinDrawable friendListIcon = drawable("friend-list-icon");
        public SkinDrawable star = drawable("star");
        public SkinDrawable levelStar = drawable("level-star");
        public SkinDrawable girlCrying = drawable("girl-crying");

        public SkinDrawable windowBackground;
        public Style<ButtonStyle> close;

        /**
         * windowBackground and close are requested in the body, after all field initializers, so
         * they come last in this group's request order.
         */
        private CreateGameAssets(String path) {
            super(path);

            windowBackground = drawable("background");
            close = style(ButtonStyle.class, "close");
        }
    }

    /**
     * Both the logo name and the buttons skin folder come from the translation. The buttons live
     * in a separate skin file, built from lobby.buttonSkin plus /skin.json, not in
     * lobby/skin.json.
     */
    public static class LobbyAssets extends SkinLoader {
        public SkinRegion logo = region(tr().assets.lobby.logo);
        public SkinRegion background = region("lobby-background");
        public SkinDrawable playerBackgroundLeft = drawable("player-background-left");
        public SkinDrawable playerBackgroundRight = drawable("player-background-right");
        public SkinDrawable avatarFrame = drawable("avatar-frame");
        public SkinRegion notification = region("notification");
        public SkinDrawable notificationNumber = drawable("notification-number");
        public Style<ButtonStyle> achievement = style(ButtonStyle.class, "achievement");
        public Style<ButtonStyle> coinsIndicator = style(ButtonStyle.class, "coins-indicator");
        public Style<ButtonStyle> creditsIndicator = style(ButtonStyle.class, "credits-indicator");
        public Style<ScrollPaneStyle> scrollPane = style(ScrollPaneStyle.class, "horizontal");

        /**
         * As a field initializer this runs before the constructor body, so buttons is already set
         * when nest(buttons) is called.
         */
        public Buttons buttons = new Buttons(tr().assets.lobby.buttonSkin + "/skin.json");

        private LobbyAssets(String path) {
            super(path);
            nest(buttons);
        }

        /**
         * Button styles and a shared shadow read from the language-specific skin file chosen by
         * the parent.
         */
        public static class Buttons extends SkinLoader {
            public Style<ButtonStyle> createGame = style(ButtonStyle.class, "create-game");
            public Style<ButtonStyle> joinGame = style(ButtonStyle.class, "join-game");
            public Style<ButtonStyle> moreCoins = style(ButtonStyle.class, "more-coins");
            public Style<ButtonStyle> ranking = style(ButtonStyle.class, "ranking");
            public Style<ButtonStyle> store = style(ButtonStyle.class, "store");
            public Style<ButtonStyle> challenge = style(ButtonStyle.class, "challenge");
            public Style<ButtonStyle> video = style(ButtonStyle.class, "video");
            public Style<ButtonStyle> moreApps = style(ButtonStyle.class, "more-apps");
            public SkinDrawable shadow = drawable("shadow");

            private Buttons(String path) {
                super(path);
            }
        }
    }

    public static class FacebookPermissionAssets extends SkinLoader {
        public SkinDrawable background = drawable("background");

        public FacebookPermissionAssets(String path) {
            super(path);
        }
    }

    /**
     * Only the button region name carries the language suffix. The background, girl art and close
     * style are the same for every language.
     */
    public static class FacebookPopupAssets extends SkinLoader {
        public SkinDrawable bg = drawable("bg");
        public SkinDrawable girl = drawable("girl");
        public SkinRegion btn = region("btn-" + tr().assets.langCode);
        public Style<ButtonStyle> closeButton = style(ButtonStyle.class, "close");

        public FacebookPopupAssets(String path) {
            super(path);
        }
    }

    public static class WheelPopupAssets extends SkinLoader {
        public SkinDrawable bg = drawable("bg");
        public SkinRegion cross = region("cross");

        public WheelPopupAssets(String path) {
            super(path);
        }
    }

    /**
     * Top and bottom mask drawables plus three button styles: single invite, invite all, and the
     * per-friend button-friend style.
     */
    public static class InviteFriendsAssets extends SkinLoader {
        public SkinDrawable maskTop = drawable("mask-top");
        public SkinDrawable maskBottom = drawable("mask-bottom");

        public Style<ButtonStyle> inviteButton = style(ButtonStyle.class, "button-invite");
        public Style<ButtonStyle> inviteAllButton = style(ButtonStyle.class, "button-invite-all");

        public Style<ButtonStyle> friendCheckBox = style(ButtonStyle.class, "button-friend");

        public InviteFriendsAssets(String path) {
            super(path);
        }
    }

    /**
     * The send button region is language-specific, for example send-en when langCode is en. The
     * background, text field, mail icon and close style are shared.
     */
    public static class LoginPassRecoverAssets extends SkinLoader {
        public SkinDrawable bg = drawable("bg");
        public SkinDrawable textField = drawable("text-field");
        public SkinDrawable mailIcon = drawable("icon-mail");
        public SkinRegion send = region("send-" + tr().assets.langCode);
        public Style<ButtonStyle> closeButton = style(ButtonStyle.class, "close");

        public LoginPassRecoverAssets(String path) {
            super(path);
        }
    }

    /**
     * The login text and the login button names carry the language suffix. The Facebook and
     * password-recovery buttons are shared.
     */
    public static class LoginAssets extends SkinLoader {
        public SkinDrawable bg = drawable("bg");
        public SkinDrawable txtLogin = drawable("txt-login-" + tr().assets.langCode);
        public SkinDrawable textField = drawable("text-field");
        public SkinDrawable mailIcon = drawable("icon-mail");
        public SkinDrawable passwordIcon = drawable("icon-password");
        public SkinRegion login = region("login-btn-" + tr().assets.langCode);
        public SkinRegion facebook = region("facebook-btn");
        public SkinRegion passRecover = region("pass-recover-btn");
        public Style<ButtonStyle> closeButton = style(ButtonStyle.class, "close");

        public LoginAssets(String path) {
            super(path);
        }
    }

    /**
     * The register text and the create button are language-specific. The legal-info button, the
     * icons, close and checkbox are shared.
     */
    public static class SignUpAssets extends SkinLoader {
        public SkinDrawable bg = drawable("bg");
        public SkinDrawable txtRegister = drawable("txt-register-" + tr().assets.langCode);
        public SkinDrawable textField = drawable("text-field");
        public SkinDrawable mailIcon = drawable("icon-mail");
        public SkinDrawable passwordIcon = drawable("icon-password");
        public SkinDrawable userIcon = drawable("icon-user");
        public SkinRegion create = region("create-btn-" + tr().assets.langCode);
        public SkinRegion legalInfo = region("legal-info-btn");
        public Style<ButtonStyle> closeButton = style(ButtonStyle.class, "close");
        public Style<ButtonStyle> checkbox = style(ButtonStyle.class, "checkbox");

        public SignUpAssets(String path) {
            super(path);
        }
    }

    /**
     * Plain regions for the menu, chat, config, gift and friends buttons. Only the automark style
     * name depends on the language.
     */
    public static class MenuAssets extends SkinLoader {
        public SkinRegion menuButton = region("menu-button");
        public SkinRegion chatButton = region("chat-button");
        public SkinRegion configButton = region("config-button");
        public SkinRegion giftButton = region("gift-button");
        public SkinRegion pendingGifts = region("pending-gifts");
        public SkinRegion moreFriendsButton = region("more-friends-button");

        public Style<ButtonStyle> automarkButton = style(ButtonStyle.class, "automark-" + tr().assets.langCode);

        public MenuAssets(String path) {
            super(path);
        }
    }

    /**
     * Bar drawables cover the folded, folded-with-news, unfolded and down states, next to the chat
     * background, text field and ok style.
     */
    public static class ChatAssets extends SkinLoader {
        public SkinDrawable background = drawable("background");
        public SkinDrawable textField = drawable("text-field");
        public SkinDrawable barFolded = drawable("bar-folded");
        public SkinDrawable barFoldedNews = drawable("bar-folded-news");
        public SkinDrawable barUnfolded = drawable("bar-unfolded");
        public SkinDrawable barDown = drawable("bar-down");
        public Style<ButtonStyle> okButton = style(ButtonStyle.class, "ok");

        public ChatAssets(String path) {
            super(path);
        }
    }

    /**
     * A vertical scroll pane style and a set of icon button styles, all requested from
     * options/skin.json.
     */
    public static class OptionsAssets extends SkinLoader {
        public SkinDrawable iconTop = drawable("icon-top");
        public Style<ScrollPaneStyle> vertical = style(ScrollPaneStyle.class, "vertical");
        public Style<ButtonStyle> button = style(ButtonStyle.class, "button");
        public Style<ButtonStyle> iconCoins = style(ButtonStyle.class, "icon-coins");
        public Style<ButtonStyle> iconHelp = style(ButtonStyle.class, "icon-help");
        public Style<ButtonStyle> iconTutorial = style(ButtonStyle.class, "icon-tutorial");
        public Style<ButtonStyle> iconMusic = style(ButtonStyle.class, "icon-music");
        public Style<ButtonStyle> iconSound = style(ButtonStyle.class, "icon-sound");
        public Style<ButtonStyle> iconAlert = style(ButtonStyle.class, "icon-alert");
        public Style<ButtonStyle> iconLogout = style(ButtonStyle.class, "icon-logout");

        public OptionsAssets(String path) {
            super(path);
        }
    }

    public static class VoteAssets extends SkinLoader {
        public SkinDrawable messageBackground = drawable("message-background");
        public SkinDrawable telrevo = drawable("telrevo");
        public Style<ButtonStyle> accept = style(ButtonStyle.class, "accept");
        public Style<ButtonStyle> cancel = style(ButtonStyle.class, "cancel");

        private VoteAssets(String path) {
            super(path);
        }
    }

    /**
     * coins and credits are frame arrays of 5 and 6 entries. The best-offer and most-popular
     * badges are language-specific.
     */
    public static class CurrencyStoreAssets extends SkinLoader {
        public SkinDrawable storeIcon = drawable("icon");
        public SkinDrawable icon2x1 = drawable("icon-2x1");
        public SkinDrawable iconBestOffer = drawable("icon-best-offer-" + tr().assets.langCode);
        public SkinDrawable iconMostPopular = drawable("icon-most-popular-" + tr().assets.langCode);
        public SkinRegion[] coins = frames("coins", 5);
        public SkinRegion[] credits = frames("credits", 6);
        public Style<ButtonStyle> currencyButton = style(ButtonStyle.class, "buy");
        public Style<ButtonStyle> freeCurrencyButton = style(ButtonStyle.class, "free-stuff");

        private CurrencyStoreAssets(String path) {
            super(path);
        }
    }

    /**
     * The yes and no buttons and the exit label are language-specific. The background and close
     * style are shared.
     */
    public static class ConfirmExitGameAssets extends SkinLoader {
        public SkinDrawable bg = drawable("bg");
        public SkinRegion yesButton = region("button-yes-" + tr().assets.langCode);
        public SkinRegion noButton = region("button-no-" + tr().assets.langCode);
        public SkinDrawable exitGameLabel = drawable("exit-game-label-" + tr().assets.langCode);
        public Style<ButtonStyle> closeButton = style(ButtonStyle.class, "button-close");

        public ConfirmExitGameAssets(String path) {
            super(path);
        }
    }

    /**
     * The box background is split into up, mid and down pieces. The points and coins drawables are
     * on-state images, each named with the amount in its key.
     */
    public static class MultShopAssets extends SkinLoader {
        public SkinDrawable bgUp = drawable("box-bg-up");
        public SkinDrawable bgDown = drawable("box-bg-down");
        public SkinDrawable bgMid = drawable("box-bg-mid");
        public SkinDrawable checkBig = drawable("check-big");
        public SkinDrawable checkSmall = drawable("check-small");
        public SkinDrawable numItemsGreen = drawable("num-items-green");
        public SkinDrawable numItemsRed = drawable("num-items-red");
        public SkinRegion useBtn = region("use-btn");
        public SkinRegion coinsBtn = region("coins-btn");
        public SkinRegion creditsBtn = region("credits-btn");
        public SkinDrawable points3On = drawable("points-3-on");
        public SkinDrawable points10On = drawable("points-10-on");
        public SkinDrawable points25On = drawable("points-25-on");
        public SkinDrawable coins5On = drawable("coins-5-on");
        public SkinDrawable coins10On = drawable("coins-10-on");

        public MultShopAssets(String path) {
            super(path);
        }
    }

    /**
     * The buy button and the special-offer drawable are language-specific; the background and
     * close style are not.
     */
    public static class Promo2x1Assets extends SkinLoader {
        public SkinDrawable bg = drawable("bg");
        public SkinRegion buyButton = region("button-buy-" + tr().assets.langCode);
        public Style<ButtonStyle> closeButton = style(ButtonStyle.class, "button-close");
        public SkinDrawable specialOffer = drawable("special-offer-" + tr().assets.langCode);

        public Promo2x1Assets(String path) {
            super(path);
        }
    }

    /**
     * Single-skin group of frames, icons and price pieces. Only buyBtn depends on the language.
     */
    public static class StarterPackBigAssets extends SkinLoader {
        public Style<ButtonStyle> closeButton = style(ButtonStyle.class, "button-close");
        public SkinDrawable lastPrice = drawable("last-price");
        public SkinDrawable itemsFrame = drawable("items-frame");
        public SkinDrawable coinsFrame = drawable("coins-frame");
        public SkinDrawable creditsFrame = drawable("credits-frame");
        public SkinDrawable discount = drawable("discount");
        public SkinDrawable credits = drawable("icon-credits");
        public SkinDrawable title = drawable("title");
        public SkinDrawable coins = drawable("icon-coins");
        public SkinDrawable line = drawable("line");
        public SkinDrawable bg = drawable("bg");
        public SkinRegion buyBtn = region("btn-buy-" + tr().assets.langCode);

        public StarterPackBigAssets(String path) {
            super(path);
        }
    }

    /**
     * Backgrounds and price parts sit at the top level. Button styles and icons are split into two
     * children that use the same campaigns/skin.json path.
     */
    public static class StarterPacksAssets extends SkinLoader {
        public SkinDrawable bg = drawable("bg");
        public SkinDrawable currencyPackBg = drawable("currency-pack-bg");
        public SkinDrawable packName = drawable("pack-name");
        public SkinDrawable packBg = drawable("pack-bg");
        public SkinDrawable discount2 = drawable("discount2");
        public SkinDrawable realPrice = drawable("real-price");
        public SkinDrawable discount = drawable("discount");
        public SkinDrawable line = drawable("line");

        public Buttons buttons;
        public Icons icons;

        /**
         * The children are created after super and nested together, so nest never receives an
         * unset field.
         */
        public StarterPacksAssets(String path) {
            super(path);
            buttons = new Buttons(path);
            icons = new Icons(path);
            nest(buttons, icons);
        }

        public static class Buttons extends SkinLoader {
            public Style<ButtonStyle> closeButton = style(ButtonStyle.class, "close");
            public Style<ButtonStyle> buyButton = style(ButtonStyle.class, "buy");

            private Buttons(String path) {
                super(path);
            }
        }

        public static class Icons extends SkinLoader {
            public SkinDrawable singleCoin = drawable("icon-single-coin");
            public SkinDrawable credits = drawable("icon-credits");
            public SkinDrawable coins = drawable("icon-coins");

            private Icons(String path) {
                super(path);
            }
        }
    }

    /**
     * Mixes skin regions with one music loader and seven sound loaders, and sparks is a 26-frame
     * sequence. The audio files sit in the double-or-nothing folder, and each loader is given a
     * float next to its path.
     */
    public static class DoubleOrNothingAssets extends SkinLoader {
        public SkinRegion roulette = region("roulette");
        public SkinRegion rouletteGlow = region("roulette-glow");
        public SkinRegion breadstick = region("breadstick");
        public SkinRegion[] sparks = frames("sparks/sparks", 26);
        public SkinRegion winBackground = region("win-background");
        public SkinRegion loseBackground = region("lose-background");
        public SkinRegion prizeCoin = region("prize-coin");
        public SkinRegion titleStars = region("title-stars");
        public SkinRegion play = region("play");
        public SkinRegion exit = region("exit");
        public SkinRegion noThanks = region("no-thanks");
        public SkinRegion x2 = region("x2");
        public SkinRegion skull = region("skull");
        public SkinRegion skullMouth = region("skull-mouth");
        public MusicLoader background = new MusicLoader("double-or-nothing/background.mp3", 0.5f);
        public SoundLoader spinning = new SoundLoader("double-or-nothing/wheel-spinning.mp3", 0.6f);
        public SoundLoader congratulations = new SoundLoader("double-or-nothing/congratulations.mp3", 0.8f);
        public SoundLoader loseMusic = new SoundLoader("double-or-nothing/lose-music.mp3", 0.7f);
        public SoundLoader winEnter = new SoundLoader("double-or-nothing/win-enter.mp3", 0.7f);
        public SoundLoader skullEnter = new SoundLoader("double-or-nothing/skull-enter.mp3", 0.7f);
        public SoundLoader bite = new SoundLoader("double-or-nothing/bite.mp3", 0.7f);
        public SoundLoader coinsWin = new SoundLoader("double-or-nothing/coins-win.mp3", 0.7f);

        /**
         * The audio loaders are field initializers, so all eight exist before this body nests them
         * into the group.
         */
        private DoubleOrNothingAssets(String path) {
            super(path);
            nest(background, spinning, congratulations, loseMusic, winEnter, skullEnter, bite, coinsWin);
        }
    }

    /**
     * Button and icon drawables plus item art in big, mid and small sizes for coins, credits and
     * gifts.
     */
    public static class DailyBonusAssets extends SkinLoader {
        public SkinDrawable bg = drawable("bg");
        public SkinDrawable moreCoinsBtn = drawable("more-coins-btn");

        public SkinDrawable collectBtn = drawable("collect-btn");

        public SkinDrawable friendsBtn = drawable("friends-btn");

        public SkinDrawable shareBtn = drawable("share-btn");

        public SkinDrawable greyBtn = drawable("grey-btn");

        public SkinDrawable helpBtn = drawable("help-btn");

        public SkinDrawable mult = drawable("mult");

        public SkinDrawable check = drawable("check");

        public SkinDrawable friendsIcon = drawable("friends-ico");

        public SkinDrawable coinsIcon = drawable("coins-ico");

        public SkinDrawable coinsItemBig = drawable("coins-item-big");
        public SkinDrawable coinsItemMid = drawable("coins-item-mid");
        public SkinDrawable coinsItemSmall = drawable("coins-item-small");

        public SkinDrawable creditsItemBig = drawable("credits-item-big");
        public SkinDrawable creditsItemMid = drawable("credits-item-mid");
        public SkinDrawable creditsItemSmall = drawable("credits-item-small");

        public SkinDrawable giftItemBig = drawable("gift-item-big");
        public SkinDrawable giftItemMid = drawable("gift-item-mid");
        public SkinDrawable giftItemSmall = drawable("gift-item-small");

        private DailyBonusAssets(String path) {
            super(path);
        }
    }

    /**
     * Reward drawables in big and normal sizes, plus the friends panel labels and the history
     * entries.
     */
    public static class OldDailyBonusAssets extends SkinLoader {
        public SkinDrawable bonusBackground = drawable("bonus-background");
        public SkinDrawable coinsBig = drawable("coins-big");
        public SkinDrawable creditsBig = drawable("credits-big");
        public SkinDrawable surpriseBig = drawable("surprise-big");
        public SkinDrawable coins = drawable("coins");
        public SkinDrawable credits = drawable("credits");
        public SkinDrawable surprise = drawable("surprise");
        public SkinDrawable friendsBackground = drawable("friends-background");
        public SkinDrawable numFriendsLabel = drawable("num-friends-label");
        public SkinDrawable coinsFriendsLabel = drawable("coins-friends-label");
        public SkinDrawable totalFriendsLabel = drawable("friends-total-label");
        public SkinDrawable historyToday = drawable("history-today");
        public SkinDrawable historyDay = drawable("history-day");

        private OldDailyBonusAssets(String path) {
            super(path);
        }
    }

    /**
     * Four button styles and six frame or background drawables, all requested from
     * user-profile/skin.json.
     */
    public static class UserProfileAssets extends SkinLoader {
        public Style<ButtonStyle> achievementButton = style(ButtonStyle.class, "achievements");
        public Style<ButtonStyle> moreCreditsButton = style(ButtonStyle.class, "more-credits");
        public Style<ButtonStyle> moreCoinsButton = style(ButtonStyle.class, "more-coins");
        public Style<ButtonStyle> infoCoinsDisabled = style(ButtonStyle.class, "info-coins-disabled");
        public SkinDrawable avatarFrame = drawable("avatar-frame");
        public SkinDrawable achievementFrame = drawable("achievements-frame");
        public SkinDrawable achievementsBackground = drawable("achievements-bg");
        public SkinDrawable labelBackground = drawable("title-bg");
        public SkinDrawable userNameBackground = drawable("username-bg");
        public SkinDrawable matchesBackground = drawable("profile-matches-bg");

        private UserProfileAssets(String path) {
            super(path);
        }
    }

    /**
     * Only the title region is language-specific. The rest are shared drawables plus left and
     * right arrow styles.
     */
    public static class AchievementsAssets extends SkinLoader {
        public SkinRegion title = region("title-" + tr().assets.langCode);
        public SkinDrawable categoryBackground = drawable("achievements-title-bg");
        public SkinDrawable rowBackground = drawable("row-background");
        public SkinDrawable bubbleLeft = drawable("bubble-left");
        public SkinDrawable bubbleCenter = drawable("bubble-center");
        public SkinDrawable numberPoints = drawable("number-points");
        public SkinDrawable points = drawable("points");
        public SkinDrawable star = drawable("star");
        public SkinDrawable defaultAchievement = drawable("default-achievement");
        public SkinDrawable lockedAchievement = drawable("locked-achievement");
        public Style<ButtonStyle> arrowLeft = style(ButtonStyle.class, "arrow-left");
        public Style<ButtonStyle> arrowRight = style(ButtonStyle.class, "arrow-right");

        private AchievementsAssets(String path) {
            super(path);
        }
    }

    /**
     * Assets shared across screens: three fonts and the background music nested as child loaders,
     * plus button styles, bars, tinted indicators and popup backgrounds. PSAssets.font(size) reads
     * fredoka from here.
     */
    public static class CommonAssets extends SkinLoader {
        /**
         * Font loaders take only a file name. They are attached to this group by nest in the
         * constructor rather than listed in PSAssets.loaders.
         */
        public FontLoader luckiestGuy = new FontLoader("LuckiestGuy.ttf");
        public FontLoader arialRound = new FontLoader("ArialRound.ttf");

        public FontLoader fredoka = new FontLoader("FredokaOne-Regular.ttf");

        public MusicLoader background = new MusicLoader("background.mp3", 0.8f);

        public SkinRegion newAccept = region("buttons/accept-new");

        public Style<ButtonStyle> accept = style(ButtonStyle.class, "accept");
        public Style<ButtonStyle> acceptMedium = style(ButtonStyle.class, "accept-medium");
        public Style<ButtonStyle> acceptSmall = style(ButtonStyle.class, "accept-small");
        public Style<ButtonStyle> cancel = style(ButtonStyle.class, "cancel");
        public Style<ButtonStyle> cancelMedium = style(ButtonStyle.class, "cancel-medium");
        public Style<ButtonStyle> cancelSmall = style(ButtonStyle.class, "cancel-small");

        public Style<ButtonStyle> remove = style(ButtonStyle.class, "remove");
        public Style<ButtonStyle> removeMedium = style(ButtonStyle.class, "remove-medium");
        public Style<ButtonStyle> removeSmall = style(ButtonStyle.class, "remove-small");

        public Style<ButtonStyle> toggle = style(ButtonStyle.class, "toggle");
        public Style<ButtonStyle> checkbox = style(ButtonStyle.class, "checkbox");
        public Style<SliderStyle> slider = style(SliderStyle.class, "slider");
        public Style<ButtonStyle> chat = style(ButtonStyle.class, "chat");
        public Style<ButtonStyle> cloudClose = style(ButtonStyle.class, "cloud-close");
        public Style<ButtonStyle> info = style(ButtonStyle.class, "info");
        public Style<ButtonStyle> invite = style(ButtonStyle.class, "invite");
        public Style<ButtonStyle> videoReward = style(ButtonStyle.class, "video-reward");
        public Style<ButtonStyle> settings = style(ButtonStyle.class, "settings");
        public SkinRegion videoRewardSmall = region("buttons/video-reward-small");
        public SkinRegion inviteNew = region("buttons/more-friends");
        public SkinRegion settingsNew = region("buttons/settings");

        public Style<ButtonStyle> pointsBarStar = style(ButtonStyle.class, "points-bar-star");
        public Style<ButtonStyle> pointsBarForm = style(ButtonStyle.class, "points-bar-form");
        public Style<ButtonStyle> pointsBarBg = style(ButtonStyle.class, "points-bar-bg");
        public Style<ButtonStyle> pointsBarBar = style(ButtonStyle.class, "points-bar-bar");
        public Style<SliderStyle> progressBar = style(SliderStyle.class, "progress-bar");
        public SkinRegion feedbackBox = region("feedback-box");
        public SkinRegion trophy = region("button-achievement-up");
        public SkinDrawable levelStar = drawable("level-star");
        public SkinDrawable levelUpStar = drawable("level-up-star");
        public SkinDrawable smallTrophy = drawable("small-total-achievements");
        public SkinDrawable toastBackground = drawable("toast-background");
        public SkinDrawable toastPadding = drawable("toast-padding");
        public SkinDrawable connection = drawable("connection");
        /**
         * Three tints of the same connection drawable: Colors.RED for bad, then green at 0.647 and
         * at 0.96 for medium and good, each fully opaque. Colors.RED comes from the nested class,
         * whose static fields are initialized on first use.
         */
        public SkinTintedDrawable connectionBad = tinted("connection", Colors.RED);
        public SkinTintedDrawable connectionMed = tinted("connection", new Color(0, .647f, 0, 1));
        public SkinTintedDrawable connectionGood = tinted("connection", new Color(0, .96f, 0, 1));
        public SkinRegion defaultAvatar = region("player-default");
        public SkinRegion defaultAchievement = region("achievement-default");
        public SkinRegion loadingPoint = region("loading-point");
        public SkinRegion empty = region("void");
        public SkinRegion white = region("white");
        public SkinDrawable lock = drawable("locked");
        /**
         * Both dims tint the white region: dialogDim is black at alpha 0.6, and whiteDim is white
         * at alpha 0.8.
         */
        public SkinTintedDrawable dialogDim = tinted("white", new Color(0, 0, 0, 0.6f));
        public SkinTintedDrawable whiteDim = tinted("white", new Color(1, 1, 1, 0.8f));
        public SkinDrawable cloudBackground = drawable("cloud-background");
        public SkinDrawable systemDialogBackground = drawable("system-popup-bg");
        public SkinDrawable infoBoxBackground = drawable("infobox-bg");
        public SkinDrawable squareBackground = drawable("square-popup-background");
        public SkinDrawable squareBackgroundFlipped = drawable("square-popup-background-flipped");
        public SkinDrawable cursor = drawable("cursor");
        public SkinDrawable selected = drawable("selected");
        public SkinDrawable coins = drawable("coins");
        public SkinDrawable credits = drawable("credits");
        public Style<ButtonStyle> squareClose = style(ButtonStyle.class, "square-close");
        public Style<ButtonStyle> squareCloseSwapped = style(ButtonStyle.class, "square-close-swapped");

        /**
         * The nest order here is fredoka, luckiestGuy, arialRound, then background, which differs
         * from the order in which the fields are declared.
         */
        private CommonAssets(String path) {
            super(path);
            nest(fredoka, luckiestGuy, arialRound, background);
        }
    }

    /**
     * Regions for the loading and welcome screen. Its skin folder is chosen from the translation
     * where PSAssets creates this group.
     */
    public static class LoadingAssets extends SkinLoader {
        public SkinRegion loadingPoint = region("loading-point");
        public SkinRegion welcome = region("welcome");
        public SkinRegion facebookLogin = region("facebook-login-btn");
        public SkinRegion signUp = region("register-btn");
        public SkinRegion login = region("login-btn");
        public SkinRegion txtFacebook = region("txt-facebook");
        public SkinRegion txtInstead = region("txt-instead");

        public LoadingAssets(String path) {
            super(path);
        }
    }

    /**
     * Shared color constants, with components in the 0 to 1 range and full alpha. WHITE, BLACK,
     * EMPTY, RED, GREEN and BLUE refer to the libGDX Color objects themselves, not copies, so
     * changing one in place also changes the library constant; the others are separate instances.
     */
    public static class Colors {
        public static final Color WHITE = Color.WHITE;
        public static final Color BLACK = Color.BLACK;
        public static final Color EMPTY = Color.CLEAR;
        public static final Color RED = Color.RED;
        public static final Color GREEN = Color.GREEN;
        public static final Color BLUE = Color.BLUE;
        public static final Color DARK_RED = new Color(.82f, .1529f, .2078f, 1);
        public static final Color DARK_GREEN = new Color(.4235f, .6588f, .2235f, 1);
        public static final Color DEEP_PURPLE = new Color(0.698f, 0.357f, 0.553f, 1);
        public static final Color LIGHT_BLUE = new Color(0.34f, 0.663f, 0.827f, 1);
        public static final Color LIGHT_BLUE_B = new Color(0.0f, 0.424f, 0.689f, 1);
        public static final Color LIGHT_BLUE_C = new Color(0.65f, 0.969f, 1.0f, 1);
        public static final Color DARK_BLUE = new Color(0.34f, 0.423f, 0.6f, 1);
        public static final Color LIGHT_GRAY = new Color(0.7f, 0.7f, 0.7f, 1);
        public static final Color GRAY = new Color(0.607f, 0.607f, 0.607f, 1);
        public static final Color ORANGE = new Color(0.98f, 0.714f, 0.412f, 1);
        public static final Color DARK_ORANGE = new Color(1.0f, 0.603f, 0.0f, 1);
        public static final Color PINK = new Color(1.0f, 0.404f, 0.604f, 1);
        public static final Color BINGO_PURPLE = new Color(0.349f, 0.243f, 0.435f, 1);
        public static final Color BINGO_GREEN = new Color(0.231f, 0.412f, 0.212f, 1);
        public static final Color BINGO_YELLOW = new Color(0.522f, 0.412f, 0.129f, 1);
        public static final Color BINGO_BLUE = new Color(0.0f, 0.365f, 0.490f, 1);
        public static final Color BINGO_PINK = new Color(0.576f, 0.192f, 0.329f, 1);
        public static final Color BINGO_WIN_RED = new Color(0.89f, 0.22f, 0.25f, 1);
        public static final Color BINGO_WIN_ORANGE = new Color(0.97f, 0.38f, 0.25f, 1);
        public static final Color BINGO_WIN_YELLOW = new Color(0.98f, 0.66f, 0.0f, 1);
    }
}
