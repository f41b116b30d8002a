/*
 * A scene2d actor that draws the square board background and every placed tile, delegating the
 * tile drawing to a TileDrawer. Its size comes from the smaller of the stage and background
 * dimensions and is recomputed when it joins a stage. setX and setY keep the drawer's offsets at
 * the position plus padding. Each frame it reads the board tiles from the game controller's
 * current state and draws all the shadows before any tile. isIdle always returns true.
 */
package com.drarevik.telrevo.android.domino.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.drarevik.telrevo.android.domino.assets.DominoAssets;
import com.drarevik.telrevo.android.domino.screens.DominoScreen;
import com.drarevik.telrevo.android.gfx.game.EventActionQueue;
import com.drarevik.telrevo.clients.dominostate.BaseGameState;
import com.drarevik.telrevo.clients.dominostate.BoardPosition;
import com.drarevik.telrevo.clients.dominostate.TileData;
import com.drarevik.telrevo.utils.Pair;

public class Board extends Actor implements EventActionQueue.Child {

    /**
     * Side count handed to TileDrawer.updateGeometry together with the inner height.
     */
    private static final int MAX_BOARD_SIDE = 25;

    private TextureRegion background;
    private DominoScreen screen;
    private TileDrawer drawer;

    /**
     * Scaled margin around the tile area, applied as an offset and subtracted once per side from
     * the height.
     */
    private final float BACKGROUND_PADDING = DominoAssets.assets().scaleX(55);

    public Board(DominoScreen screen) {
        // The drawer is created first because initTextures fills its fields; the geometry update
        // there does nothing until a stage exists.
        this.drawer = new TileDrawer();
        this.screen = screen;
        initTextures();
    }

    @Override
    public void setX(float x) {
        super.setX(x);
        // Tile drawing follows the actor only through this override and setY.
        drawer.offsetX = getX() + BACKGROUND_PADDING;
    }

    @Override
    public void setY(float y) {
        super.setY(y);
        drawer.offsetY = getY() + BACKGROUND_PADDING;
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        // The size depends on the stage, so it is computed on attach; on removal the stage is null
        // and the geometry update is skipped.
        updateGeometry();
    }

    private void initTextures() {
        background = DominoAssets.assets().game.board.board.get();
        drawer.tilePoint = DominoAssets.assets().game.board.tiles.selectTilePoint.get();
        drawer.tileV = DominoAssets.assets().game.board.tiles.boardV.get();
        drawer.tileH = DominoAssets.assets().game.board.tiles.boardH.get();
        drawer.tileVShadow = DominoAssets.assets().game.board.tiles.boardVShadow.get();
        drawer.tileHShadow = DominoAssets.assets().game.board.tiles.boardHShadow.get();
        updateGeometry();
    }

    private void updateGeometry() {
        if (background != null && getStage() != null) {
            float w = Math.min(getStage().getWidth(), background.getRegionWidth());
            float h = Math.min(getStage().getHeight(), background.getRegionHeight());

            // A 1280x720 stage with a 1024x1024 background gives w 1024, h 720 and a 720 square.
            float size = Math.min(w, h);
            setSize(size, size);

            // That 720 square minus two margins of 55 leaves a tile area 610 high.
            drawer.height = getHeight() - BACKGROUND_PADDING * 2f;
            drawer.updateGeometry(drawer.height, MAX_BOARD_SIDE);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(background, getX(), getY(), getWidth(), getHeight());

        // With no current state, only the background is drawn.
        if (getGameController().getCurrentState() != null) {

            // Drawing every shadow first keeps any shadow from covering a neighbouring tile.
            for (Pair<TileData, BoardPosition> pair : getState().getBoardTiles()) {
                drawer.shadow(batch, parentAlpha,
                        pair.second.x, pair.second.y, pair.second.orientation);
            }
            for (Pair<TileData, BoardPosition> pair : getState().getBoardTiles()) {
                drawer.tile(batch, parentAlpha, pair.first,
                        pair.second.x, pair.second.y, pair.second.orientation);
            }
        }
    }

    @Override
    public boolean isIdle(boolean verbose) {
        return true;
    }

    private BaseGameState getState() {
        return getGameController().getCurrentState();
    }

    private DominoGameController getGameController() {
        return screen.getGameController();
    }

    public TileDrawer getTileDrawer() {
        return drawer;
    }
}
