/*
 * Extends PSAssets with the domino game's skin and atlas groups and exposes them as a shared
 * instance. The constructor builds an end-round dialog loader and an in-game loader and appends
 * both to the inherited loaders list. GameAssets nests further loaders for the player boxes, bag,
 * board, tiles and sounds. Each public field is a handle resolved by name from its skin, atlas or
 * sound file. Actors read these handles through get() or drawable(). init must run before any
 * assets() call, because assets() only casts whatever instance PSAssets holds.
 */
package com.drarevik.telrevo.android.domino.assets;

import com.badlogic.gdx.files.FileHandle;
import com.drarevik.telrevo.android.gfx.assets.AtlasLoader;
import com.drarevik.telrevo.android.gfx.assets.Loader;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.assets.SkinLoader;
import com.drarevik.telrevo.android.gfx.assets.SoundLoader;

public class DominoAssets extends PSAssets {

    public final GameAssets game;
    public EndRoundDialog endRound;

    /**
     * Both loaders share the root passed to PSAssets.
     */
    public DominoAssets(FileHandle root) {
        super(root);
        endRound = new EndRoundDialog("end-round/skin.json");
        game = new GameAssets("game/skin.json");

        // They are appended in this order: the end-round dialog first, then the game assets.
        loaders.add(endRound);
        loaders.add(game);
    }

    /**
     * Replaces the shared instance, so handles fetched from an earlier instance stay with that
     * instance.
     */
    public static void init(FileHandle root) {
        setInstance(new DominoAssets(root));
    }

    public static DominoAssets assets() {
        return getInstance();
    }

    /**
     * Holds every in-game visual and sound; the two player-box loaders reuse this skin file, while
     * the bag and board read game/game.atlas.
     */
    public static class GameAssets extends SkinLoader {

        public SkinRegion background, foregroundShadow;
        public SkinDrawable points;
        public PlayerInfoBox playerInfoBox;
        public PlayerInfoBoxSmall playerInfoBoxSmall;
        public Bag bag;
        public Board board;
        public Sound sound;

        public GameAssets(String skinFilePath) {
            super(skinFilePath);

            background = region("background");
            foregroundShadow = region("foreground-shadow");
            points = drawable("player-box-points");
            playerInfoBox = new PlayerInfoBox(skinFilePath);
            playerInfoBoxSmall = new PlayerInfoBoxSmall(skinFilePath);
            bag = new Bag("game/game.atlas");
            board = new Board("game/game.atlas");
            sound = new Sound();

            // Registers the five child loaders under this one so they are handled as part of it.
            nest(playerInfoBox, playerInfoBoxSmall, bag, board, sound);
        }

        /**
         * Regions for the full player box; the small box also uses its tile and voidTile regions
         * for its slots.
         */
        public static class PlayerInfoBox extends SkinLoader {
            public SkinRegion box, boxShadow, timer, voidTile, tile, avatarFrame;

            private PlayerInfoBox(String skinFilePath) {
                super(skinFilePath);
                box = region("player-box");
                boxShadow = region("player-box-shadow");
                timer = region("player-box-timer");
                voidTile = region("player-box-tile-slot-void");
                tile = region("player-box-tile-slot");
                avatarFrame = region("player-box-avatar-frame");
            }
        }

        /**
         * Has no file of its own and only groups the two sound loaders.
         */
        public static class Sound extends Loader {
            public SoundLoader selfTurn, tile;

            private Sound() {
                selfTurn = new SoundLoader("self-turn.mp3");
                tile = new SoundLoader("tile.mp3");
                nest(selfTurn, tile);
            }

            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public String getDebugInfo() {
                return "Last shakira hit";
            }
        }

        /**
         * Unlike PlayerInfoBox, exposes drawables; the small panel still reads them through get()
         * for its images.
         */
        public static class PlayerInfoBoxSmall extends SkinLoader {
            public SkinDrawable star, box, boxShadow, timer;

            private PlayerInfoBoxSmall(String skinFilePath) {
                super(skinFilePath);
                star = drawable("player-box-small-star");
                box = drawable("player-box-small");
                boxShadow = drawable("player-box-small-shadow");
                timer = drawable("player-box-small-timer");
            }
        }

        public static class Bag extends AtlasLoader {
            public AtlasRegion indicator, tile;

            public Bag(String filePath) {
                super(filePath);
                indicator = region("bag-tiles-indicator");
                tile = region("bag-tile-back");
            }
        }

        /**
         * Board artwork from the shared atlas, with the tile artwork nested in Tiles.
         */
        public static class Board extends AtlasLoader {

            public AtlasRegion configButton, coin, board;
            public AtlasDrawable findTileBackground;
            public Tiles tiles;

            private Board(String filePath) {
                super(filePath);
                configButton = region("config-button");
                coin = region("coin");
                board = region("board");
                findTileBackground = drawable("find-tile-background");
                tiles = new Tiles(filePath);
                nest(tiles);
            }

            /**
             * Inner, non-static class, so each Tiles instance is bound to the Board loader that
             * creates it, and it reads the same atlas path.
             */
            public class Tiles extends AtlasLoader {

                public AtlasRegion point, selectTilePoint, boardV, boardH, boardVShadow, boardHShadow, select;
                public AtlasRegion hand, handShadow, handBack, handBlocked, handSelected;

                public Tiles(String filePath) {
                    super(filePath);
                    point = region("tile-point");
                    selectTilePoint = region("select-tile-point");
                    boardV = region("board-tile-v");
                    boardH = region("board-tile-h");
                    boardVShadow = region("board-tile-shadow-vertical");
                    boardHShadow = region("board-tile-shadow-horizontal");
                    hand = region("hand-tile");
                    handShadow = region("hand-tile-shadow");
                    handBack = region("hand-tile-back");
                    handBlocked = region("hand-tile-blocked");
                    handSelected = region("hand-tile-selected");
                    select = region("select-tile");
                }
            }
        }
    }

    /**
     * Skin-based assets for the end-of-round dialog.
     */
    public static class EndRoundDialog extends SkinLoader {
        public SkinRegion barSeparator;
        public SkinDrawable barBg;
        public SkinDrawable playerNumberDot;
        public SkinDrawable avatarFrame;
        public SkinDrawable popup;
        public SkinDrawable lastRoundTitle;
        public SkinRegion[] countdown;

        private EndRoundDialog(String skinFilePath) {
            super(skinFilePath);
            barSeparator = region("round-bar-separator");
            barBg = drawable("round-bar-bg");
            playerNumberDot = drawable("round-bar-player-number-dot");
            avatarFrame = drawable("round-bar-avatar-frame");
            popup = drawable("round-popup");
            lastRoundTitle = drawable("last-round-title-background");
            // Asks frames for 11 frames under the countdown name.
            countdown = frames("countdown", 11);
        }
    }

    /**
     * Shadows PSAssets.getInstance; the cast throws ClassCastException if the shared instance is
     * not a DominoAssets.
     */
    public static DominoAssets getInstance() {
        return (DominoAssets) PSAssets.getInstance();
    }

    public static void setInstance(DominoAssets instance) {
        PSAssets.setInstance(instance);
    }

}
