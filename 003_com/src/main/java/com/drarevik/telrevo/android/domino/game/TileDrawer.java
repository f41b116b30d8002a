package com.drarevik.telrevo.android.domino.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.drarevik.telrevo.android.gfx.utils.Geometry;
import com.drarevik.telrevo.clients.dominostate.BoardPosition;
import com.drarevik.telrevo.clients.dominostate.TileData;

/**
 * Lays tiles out on a grid of padded cells and draws their faces, shadows and pips with a Batch.
 * updateGeometry sets the cell unit and the texture scale, and getX, getY and reverseY turn cell
 * coordinates into positions, flipping y so that row 0 sits at the top of height. The owner sets
 * the public offsets and height before drawing. Pip positions come from a TilePoints table for
 * each quadrant of the tile.
 */
public class TileDrawer implements Cloneable {

    public float getTileSizeUnit() {
        return tileSizeUnit;
    }

    @Override
    public TileDrawer clone() {
        // Settings and the scale are copied, but a fresh TilePoints is created and the texture
        // region objects are shared.
        TileDrawer result = new TileDrawer();
        result.tilePoints = new TilePoints();
        result.tileSizeUnit = tileSizeUnit;
        result.tileScale = tileScale;
        result.tileAspectRatio = tileAspectRatio;
        result.tilePointBaseScale = tilePointBaseScale;
        result.tilePadding = tilePadding;
        result.tileRegionPadding = tileRegionPadding;
        result.offsetX = offsetX;
        result.offsetY = offsetY;
        result.height = height;
        result.tilePoint = tilePoint;
        result.tileV = tileV;
        result.tileH = tileH;
        result.tileVShadow = tileVShadow;
        result.tileHShadow = tileHShadow;
        return result;
    }

    public final void updateGeometry(float sizeUnits, int numUnits) {
        // Example: sizeUnits 60, numUnits 1 and padding 2 give a unit of 56; with a vertical
        // region 112 wide the scale is 0.5, so that region's width spans one unit.
        this.tileSizeUnit = sizeUnits / numUnits - 2 * tilePadding;
        this.tileScale = tileSizeUnit / tileV.getRegionWidth();
    }

    public final float getX(int bx, BoardPosition.Orientation orientation) {
        // horizontal tiles are shifted one unit to the left
        int px = bx;
        if (!orientation.isVertical()) {
            px--;
        }

        // Each cell is the unit plus both paddings wide. With unit 56 and padding 2, bx 3 gives
        // 182 for a vertical tile and 122 for a horizontal one.
        return tilePadding + px * (tileSizeUnit + 2 * tilePadding);
    }

    public final float getY(int by, BoardPosition.Orientation orientation) {
        // vertical tiles are shifted one unit down
        int py = by;
        if (orientation.isVertical()) {
            py++;
        }

        return tilePadding + py * (tileSizeUnit + 2f * tilePadding) * tileAspectRatio;
    }

    public final float reverseY(float y) {
        // Turns a top-down offset into an upward y within height and takes off one row pitch,
        // giving the bottom of the row. With height 300, unit 56, padding 2 and aspect ratio 2,
        // row 0 (y 2) maps to 300 - 120 - 2 = 178.
        return height - (tileSizeUnit + 2f * tilePadding) * tileAspectRatio - y;
    }

    public final void shadow(Batch batch, float parentAlpha, int bx, int by, BoardPosition.Orientation orientation) {
        Color bc = batch.getColor().cpy();
        batch.setColor(bc.r, bc.g, bc.b, bc.a * parentAlpha);
        TextureRegion tm = orientation.isVertical() ? tileV : tileH;
        TextureRegion ts = orientation.isVertical() ? tileVShadow : tileHShadow;
        float x = offsetX + getX(bx, orientation);
        float y = offsetY + reverseY(getY(by, orientation));
        float ss_w = ts.getRegionWidth() * tileScale;
        float ss_h = ts.getRegionHeight() * tileScale;
        float ms_w = tm.getRegionWidth() * tileScale;
        float ms_h = tm.getRegionHeight() * tileScale;
        // The shadow region may be larger than the face, so it is shifted by half the size
        // difference to stay centred on the face.
        x -= (ss_w - ms_w) / 2f;
        y -= (ss_h - ms_h) / 2f;
        batch.draw(ts, x, y, ss_w, ss_h);
        batch.setColor(bc);
    }

    public final void tile(Batch batch, float parentAlpha, TileData tile, int bx, int by, BoardPosition.Orientation orientation) {
        Color bc = batch.getColor().cpy();
        batch.setColor(bc.r, bc.g, bc.b, bc.a * parentAlpha);
        TextureRegion ts = orientation.isVertical() ? tileV : tileH;
        float x = offsetX + getX(bx, orientation);
        float y = offsetY + reverseY(getY(by, orientation));
        float w = ts.getRegionWidth() * tileScale;
        float h = ts.getRegionHeight() * tileScale;

        batch.draw(ts, x, y, w, h);
        points(batch, tile, orientation, x + w/2f, y + h/2f);
        batch.setColor(bc);
    }

    public final Geometry.Bounds rect(int bx, int by, BoardPosition.Orientation orientation) {
        TextureRegion ts = orientation.isVertical() ? tileV : tileH;
        // Position always uses UP, so the shift getX gives horizontal tiles is not applied;
        // orientation only picks the region whose size is returned.
        float x = offsetX + getX(bx, BoardPosition.Orientation.UP);
        float y = offsetY + reverseY(getY(by, BoardPosition.Orientation.UP));
        float w = ts.getRegionWidth() * tileScale;
        float h = ts.getRegionHeight() * tileScale;

        return new Geometry.Bounds(new Geometry.Position(x, y), new Geometry.Size(w, h));
    }

    public final Geometry.Bounds rect(int bx, int by, int bw, int bh) {
        float x = offsetX + getX(bx, BoardPosition.Orientation.UP);
        float y = offsetY + reverseY(getY(by, BoardPosition.Orientation.UP));
        float w = bw * tileSizeUnit * tileScale;
        float h = bh * tileSizeUnit * tileScale * tileAspectRatio;

        return new Geometry.Bounds(new Geometry.Position(x, y), new Geometry.Size(w, h));
    }

    private final void points(Batch batch, TileData tile, BoardPosition.Orientation orientation, float centerX, float centerY) {
        // num1 and num2 go to opposite quadrants, q and q+2 mod 4, chosen by the way the tile
        // faces. Any orientation outside the four cases draws no pips.
        switch (orientation) {
            case UP:    {
                number(batch, tile.num1, 0, centerX, centerY);
                number(batch, tile.num2, 2, centerX, centerY);
            } break;
            case DOWN:  {
                number(batch, tile.num1, 2, centerX, centerY);
                number(batch, tile.num2, 0, centerX, centerY);
            } break;
            case LEFT:  {
                number(batch, tile.num1, 1, centerX, centerY);
                number(batch, tile.num2, 3, centerX, centerY);
            } break;
            case RIGHT: {
                number(batch, tile.num1, 3, centerX, centerY);
                number(batch, tile.num2, 1, centerX, centerY);
            } break;
            default:
                break;
        }
    }

    private final void number(Batch batch, int num, int quadrant, float centerX, float centerY) {
        // Odd counts use index 0, the centre pip, and even counts skip it, so 3 draws indices 0 to
        // 2 and 6 draws 1 to 6. The seven-entry tables cover counts 0 to 7.
        int initPoint = (num % 2 == 0) ? 1 : 0;
        // Quadrants 0 and 2 are halves of the vertical face, at full width and half height.
        // Quadrants 1 and 3 are halves of the horizontal face, at half width and full height. Pip
        // offsets are fractions of this half.
        float _sizeX = (quadrant % 2 == 0) ? tileV.getRegionWidth() : (tileH.getRegionWidth() / 2f);
        float _sizeY = (quadrant % 2 == 0) ? (tileV.getRegionHeight() / 2f) : tileH.getRegionHeight();
        float sizeX = _sizeX * tileScale;
        float sizeY = _sizeY * tileScale;
        float pointSizeX = tilePoint.getRegionWidth() * tileScale * tilePointBaseScale;
        float pointSizeY = tilePoint.getRegionHeight() * tileScale * tilePointBaseScale;
        for (int i = initPoint; i < num + initPoint; i++) {
            float x = centerX + (tilePoints.xFactor(i, quadrant) * sizeX);
            float y = centerY + (tilePoints.yFactor(i, quadrant) * sizeY);
            batch.draw(tilePoint, x - pointSizeX / 2f, y - pointSizeY / 2f, pointSizeX, pointSizeY);
        }
    }

    /**
     * Set only by updateGeometry and clone, so drawing before updateGeometry uses zero.
     */
    private float tileScale;
    private float tileSizeUnit;
    private TilePoints tilePoints = new TilePoints();

    public float tileAspectRatio = 1f;
    public float tilePointBaseScale = 4f/10f;
    public float tilePadding = 0f;
    public float tileRegionPadding = 0f;
    public float offsetX = 0f;
    public float offsetY = 0f;
    public float height = 0f;
    public TextureRegion tilePoint = null;
    public TextureRegion tileV = null;
    public TextureRegion tileH = null;
    public TextureRegion tileVShadow = null;
    public TextureRegion tileHShadow = null;
}
