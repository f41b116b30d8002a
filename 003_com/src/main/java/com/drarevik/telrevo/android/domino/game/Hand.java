/*
 * Scene2d actor that draws the local player's tiles from the controller's current state in a
 * four-column grid, using a shared TileDrawer. act() recomputes the drawer's origin and tile size
 * from the actor's width on each frame, and sets the actor's height so it fits the full 24-slot
 * grid. During the local player's place turn, playable tiles get a pulsing highlight shadow and
 * the other tiles are drawn at half alpha. Clicking the hand opens the tile chooser when moves are
 * available.
 */
package com.drarevik.telrevo.android.domino.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.drarevik.telrevo.android.domino.assets.DominoAssets;
import com.drarevik.telrevo.android.domino.screens.DominoScreen;
import com.drarevik.telrevo.clients.dominostate.BaseGameState;
import com.drarevik.telrevo.clients.dominostate.BoardPosition;
import com.drarevik.telrevo.clients.dominostate.TileData;

public class Hand extends Actor {
  /**
   * The height is always computed for all 24 slots (4 columns by 6 rows), however many tiles the
   * player holds.
   */
  private static final int MAX_TILES = 24;
  private static final int MAX_COLS = 4;
  private static final int MAX_ROWS = 6;

  private TileDrawer drawer = new TileDrawer();

  /**
   * Animation phase that cycles from 0 to 1 once per second; it scales the alpha of the highlight
   * shadow.
   */
  private float selectAlpha = 0;

  private TextureRegion tileSelected;
  private TextureRegion tileShadow;

  private DominoScreen screen;

  public Hand(DominoScreen screen) {
    this.screen = screen;

    initGeometry();
    initTextures();

    addListener(clickListener());
  }

  private ClickListener clickListener() {
    return new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        super.clicked(event, x, y);
        if (getGameController() != null && getGameController().hasAvailableMoves())
          getGameController().openTileChooserDialog();
      }
    };
  }

  private void initGeometry() {
    drawer.tileAspectRatio = 0.685f;
    drawer.tilePadding = DominoAssets.assets().scaleX(20.0f);
    drawer.tilePointBaseScale = .25f;
  }

  private void initTextures() {
    drawer.tileV = DominoAssets.assets().game.board.tiles.hand.get();
    drawer.tilePoint = DominoAssets.assets().game.board.tiles.selectTilePoint.get();

    tileShadow = DominoAssets.assets().game.board.tiles.handShadow.get();
    tileSelected = DominoAssets.assets().game.board.tiles.handSelected.get();
  }

  @Override
  public void act(float delta) {
    super.act(delta);

    drawer.offsetX = getX();
    drawer.offsetY = getY();

    drawer.updateGeometry(getWidth(), MAX_COLS);
    // The height reaches the row below the last slot. Example: slot 23 is in row unit 1 + 2 * (23
    // / 4) = 11, so the drawer's Y is measured at unit 12.
    drawer.height = drawer.getY(getTileYUnits(MAX_TILES - 1) + 1, BoardPosition.Orientation.UP);
    drawer.height -= drawer.tilePadding * drawer.tileAspectRatio;

    // Example: a phase of 0.95 plus a delta of 0.1 gives 1.05 % 1 = 0.05, so the highlight fades
    // in and then drops back to 0.
    selectAlpha = (selectAlpha + delta) % 1f;

    setHeight(drawer.height);
  }

  @Override
  public void draw(Batch batch, float alpha) {
    // must have a state to function
    if (getState() != null) {
      int tileIdx = 0;

      for (TileData tile : getState().getPlayerTiles()) {
        int gridX = getTileXUnits(tileIdx);
        int gridY = getTileYUnits(tileIdx);

        float shadowAlpha = alpha;
        float tileAlpha = alpha;

        drawer.tileVShadow = tileShadow;

        // if is my turn, highlight playable tiles and dim the rest
        if (getGameController().isMyPlaceTurn()) {
          if (getGameController().isAvailable(tile)) {
            drawer.tileVShadow = tileSelected;
            // Playable tiles swap to the selected shadow texture, with alpha pulsing through
            // selectAlpha.
            shadowAlpha *= selectAlpha;
          } else {
            shadowAlpha *= .5f;
            tileAlpha *= .5f;
          }
        }

        drawer.shadow(batch, shadowAlpha, gridX, gridY, BoardPosition.Orientation.UP);
        drawer.tile(batch, tileAlpha, tile, gridX, gridY, BoardPosition.Orientation.UP);

        tileIdx++;
      }
    }
  }

  /**
   * Column of a tile slot. Example: slot 5 is in column 1.
   */
  public int getTileXUnits(int tileIdx) {
    return tileIdx % MAX_COLS;
  }

  /**
   * Row units start at 1 and rows are 2 units apart. Example: slot 5 gives 1 + 2 * 1 = 3.
   */
  public int getTileYUnits(int tileIdx) {
    return 1 + 2 * (tileIdx / MAX_COLS);
  }

  private BaseGameState getState() {
    return getGameController() == null ? null : getGameController().getCurrentState();
  }

  public DominoGameController getGameController() {
    return this.screen.getGameController();
  }

  public TileDrawer getTileDrawer() {
    return drawer;
  }
}
