package com.drarevik.telrevo.android.domino.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.drarevik.telrevo.android.gfx.utils.Geometry;
import com.drarevik.telrevo.clients.dominostate.BoardPosition;
import com.drarevik.telrevo.clients.dominostate.TileData;

/**
 * Draws one domino tile as a scene2d actor, sized to the drawer's vertical or horizontal face
 * region. Each act copies the actor's position and height into the drawer and rescales the drawer
 * so that one grid unit matches the tile's short side. Draw then reads those drawer fields, so the
 * drawer is state shared between the two calls and with any other tile given the same drawer.
 */
public class Tile extends Actor {
    public Tile(TileData tileData, BoardPosition.Orientation orientation, TileDrawer drawer) {
        this.tileData = tileData;
        this.orientation = orientation;
        this.drawer = drawer;
        if (orientation.isVertical()) {
            this.setWidth(drawer.tileV.getRegionWidth());
            this.setHeight(drawer.tileV.getRegionHeight());
        } else {
            this.setWidth(drawer.tileH.getRegionWidth());
            this.setHeight(drawer.tileH.getRegionHeight());
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        drawer.height = this.getHeight();
        drawer.offsetX = getX();
        drawer.offsetY = getY();
        // Vertical tiles pass their width and horizontal tiles their height, which is the short
        // side, as a single unit.
        drawer.updateGeometry(orientation.isVertical()
                        ? getWidth() : getHeight(), 1);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // ux is chosen so that getX's left shift for horizontal tiles brings x back to cell 0;
        // getY's shift for vertical tiles already puts their top at row 0.
        final int ux = orientation.isVertical() ? 0 : 1;
        final int uy = 0;
        // The batch colour is copied so it can be restored after tinting with the actor's colour.
        Color bc = new Color(batch.getColor());
        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a);
        final boolean transformable = getScaleX() != 1f || getScaleY() != 1f || getRotation() != 0f;
        Matrix4 backup = null;
        // Only scaled or rotated tiles pay for a flush. batch.end sends the earlier sprites with
        // the old matrix before that matrix is edited in place, and the copy lets it be restored.
        // The pivot is the drawer's bounds position for cell (ux, uy) plus half the actor's size.
        if (transformable) {
            batch.end();
            backup = batch.getTransformMatrix().cpy();
            Geometry.Bounds bnd = drawer.rect(ux, uy, orientation);
            Geometry.Position pos = bnd.pos;
            float centerX = pos.x + getWidth() / 2f;
            float centerY = pos.y + getHeight() / 2f;
            batch.getTransformMatrix()
                    .translate(centerX, centerY, 0f)
                    .rotate(0f, 0f, 1f, getRotation())
                    .scale(getScaleX(), getScaleY(), 1f)
                    .translate(-centerX, -centerY, 0f);
            batch.begin();
        }
        drawer.tile(batch, parentAlpha, tileData, ux, uy, orientation);
        // Flushes the transformed tile before the saved matrix is put back.
        if (transformable) {
            batch.end();
            batch.setTransformMatrix(backup);
            batch.begin();
        }
        batch.setColor(bc);
    }

    public void setDrawer(TileDrawer drawer) {
        this.drawer = drawer;
    }

    public TileDrawer getDrawer() { return drawer; }

    public TileData getTileData() { return tileData; }

    private TileData tileData;
    private BoardPosition.Orientation orientation;
    private TileDrawer drawer;
}
