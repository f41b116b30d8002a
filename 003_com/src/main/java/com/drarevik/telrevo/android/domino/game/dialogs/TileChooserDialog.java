/*
 * A dialog with a dimmed backdrop that shows a help label and, once attached to a parent group,
 * lays out one animated tile per available TileData in a horizontal row. Clicking a tile stores
 * its data as the result and closes the dialog, so callers read getResult after close; it stays
 * null if no tile was clicked. The count passed to the constructor is used only for centering, so
 * it should match how many items the iterable yields.
 */
package com.drarevik.telrevo.android.domino.game.dialogs;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.drarevik.telrevo.android.domino.assets.DominoAssets;
import com.drarevik.telrevo.android.domino.game.Tile;
import com.drarevik.telrevo.android.domino.game.TileDrawer;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.dialogs.BaseDialog;
import com.drarevik.telrevo.android.gfx.dialogs.Popup;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.utils.Geometry;
import com.drarevik.telrevo.clients.dominostate.BoardPosition;
import com.drarevik.telrevo.clients.dominostate.TileData;

public class TileChooserDialog extends BaseDialog {

  private static final float PADDING = DominoAssets.assets().scaleX(15);

  private TileData result;
  private Iterable<TileData> availableTiles;
  private int numAvailableTiles;

  private Label help;

  public TileChooserDialog(Iterable<TileData> availableTiles, int numAvailableTiles) {
    super(null, DominoAssets.assets().common.dialogDim);
    this.availableTiles = availableTiles;
    this.numAvailableTiles = numAvailableTiles;

    this.help = UI.newLabel(LocaleChooser.tr().game.selectTile, DominoAssets.assets().font(30), PSAssets.Colors.WHITE);
    addHelp();
  }

  @Override
  public Popup attach(Group p) {
    super.attach(p);

    // The parent's bounds are copied before any tile is built because buildTile centers each tile
    // using this dialog's getWidth().
    Geometry.Bounds.copy(p, this);

    int i = 0;
    for (final TileData tileData : availableTiles) {
      addActor(buildTile(tileData, i++, numAvailableTiles));
    }

    return this;
  }

  private Tile buildTile(TileData tileData, final int i, int numTiles) {
    TileDrawer drawer = new TileDrawer();
    drawer.tileV = DominoAssets.assets().game.board.tiles.select.get();
    drawer.tilePoint = DominoAssets.assets().game.board.tiles.selectTilePoint.get();
    drawer.tilePadding = 0;
    drawer.tileAspectRatio = 0.685f;
    drawer.tilePointBaseScale = 0.7f;

    final Tile tile = new Tile(tileData, BoardPosition.Orientation.UP, drawer);

    // Tiles are laid out in a row centered horizontally in the dialog
    float x = i * (tile.getWidth() + PADDING * 2) + PADDING;
    // Each slot is the tile width plus 2*PADDING, and w adds one more PADDING. For example, with
    // width 100, PADDING 15 and 3 tiles, w = 3*130+15 = 405. Tile 1 starts at x = 130+15 = 145 and
    // is then shifted right by (getWidth()-405)/2.
    float w = numTiles * (tile.getWidth() + PADDING * 2) + PADDING;
    x += (getWidth() - w) / 2f;
    // The tile slides in from x 0 to its slot while fading in, and its y stays where it is.
    tile.addAction(buildInAnimation(x, tile.getY()));

    // Both listeners stay on the tile. The animation listener scales it up on press and raises its
    // z-index so it draws over its neighbours. The click listener picks the tile.
    tile.addListener(buildAnimationListener(tile));
    addTileListener(tile);

    return tile;
  }

  private void addTileListener(final Tile tile) {
    tile.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        result = tile.getTileData();
        close();
      }
    });
  }

  public ClickListener buildAnimationListener(final Actor image) {
    return new ClickListener() {
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        image.addAction(Actions.scaleTo(1.25f, 1.25f, 0.2f, Interpolation.pow2));
        image.setZIndex(500);
        return super.touchDown(event, x, y, pointer, button);
      }

      @Override
      public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        image.addAction(Actions.scaleTo(1f, 1f, 0.2f, Interpolation.pow2));
        image.setZIndex(500);
      }
    };
  }

  private Action buildInAnimation(float x, float finalY) {
    // The two sequences run in parallel. Alpha is set to 0 and then faded in over 0.8s. The
    // position is snapped to x 0 and then moved to x over the same 0.8s with exp5Out easing.
    return Actions.parallel(
        Actions.sequence(
            Actions.alpha(0f),
            Actions.fadeIn(0.8f)),
        Actions.sequence(
            Actions.moveTo(0f, finalY),
            Actions.moveTo(x, finalY, 0.8f, Interpolation.exp5Out)
        ));

  }

  public TileData getResult() {
    return result;
  }

  private void addHelp() {
    // The help label goes in the first vertically expanding row, and an empty expanding row
    // follows it, so the two rows share the height.
    row().expandY();
    add(help);
    row().expandY();
    add();
  }
}
