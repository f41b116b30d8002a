package com.drarevik.telrevo.android.domino.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.drarevik.telrevo.android.domino.assets.DominoAssets;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;

/**
 * The draw pile: one tile back per tile left in the bag, in rows of seven filled from the bottom and
 * scaled to fit the bag's bounds, plus an indicator with the count in the top right corner.
 * FindBagTileDialog borrows the bag, swaps its tile region and enlarges it.
 */
public class Bag extends Group {

    private static final int COLS = 7;

    private TextureRegion tileRegion = DominoAssets.assets().game.board.tiles.handBack.get();
    private int numTiles = 0;
    private final float gap = DominoAssets.assets().scaleX(6);
    private final Rectangle tile = new Rectangle();
    private final Label numTilesLabel = UI.newLabel("0", DominoAssets.assets().font(20), PSAssets.Colors.WHITE);
    private final Table indicator = UI.background(numTilesLabel, DominoAssets.assets().game.bag.indicator.drawable());

    public Bag() {
        indicator.setTouchable(Touchable.disabled);
        addActor(indicator);
    }

    public void setNumTiles(final int numTiles) {
        this.numTiles = numTiles;
        // The count arrives on the network thread; the label changes where it is drawn.
        PSApplication.getInstance().getThreadHelper().runOnRenderingThread(new Runnable() {
            @Override
            public void run() {
                numTilesLabel.setText(Integer.toString(numTiles));
            }
        });
    }

    public TextureRegion getTileRegion() {
        return tileRegion;
    }

    public void setTileRegion(TextureRegion tileRegion) {
        this.tileRegion = tileRegion;
    }

    public void hideIndicator() {
        indicator.setVisible(false);
    }

    public void showIndicator() {
        indicator.setVisible(true);
    }

    @Override
    protected void sizeChanged() {
        indicator.setPosition(getWidth() - indicator.getWidth(), getHeight() - indicator.getHeight());
    }

    public int getNumTiles() {
        return numTiles;
    }

    /**
     * Where the i-th tile back is drawn, in the parent's coordinates. Two rows are always reserved,
     * so the tile size does not change as the bag empties.
     */
    public Rectangle getTileBounds(int i, Rectangle bounds) {
        int rows = Math.max(2, (numTiles + COLS - 1) / COLS);
        float aspect = tileRegion.getRegionWidth() / (float) tileRegion.getRegionHeight();
        float w = Math.min((getWidth() - gap * (COLS + 1)) / COLS, (getHeight() - gap * (rows + 1)) / rows * aspect);
        float h = w / aspect;
        float x0 = getX() + (getWidth() - COLS * w - (COLS - 1) * gap) / 2;
        float y0 = getY() + gap;
        return bounds.set(x0 + (i % COLS) * (w + gap), y0 + (i / COLS) * (h + gap), w, h);
    }

    /**
     * Tiles are drawn in the parent's coordinates, under the indicator.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (numTiles > 0 && tileRegion != null) {
            float oldColor = batch.getPackedColor();
            Color c = getColor();
            batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
            // Nothing is drawn while the bag is too small for a tile, e.g. before the first layout.
            for (int i = 0; i < numTiles && getTileBounds(i, tile).width > 0; i++) {
                batch.draw(tileRegion, tile.x, tile.y, tile.width, tile.height);
            }
            batch.setPackedColor(oldColor);
        }
        super.draw(batch, parentAlpha);
    }
}
