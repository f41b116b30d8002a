/*
 * Lets the player pick where to place a tile: a blinking copy of the tile is drawn at each
 * available board position. Tapping one stores that position as the result and closes the dialog.
 * Only the tiles receive touches, and getResult stays null unless a tile was tapped.
 */
package com.drarevik.telrevo.android.domino.game.dialogs;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.drarevik.telrevo.android.domino.game.Tile;
import com.drarevik.telrevo.android.domino.game.TileDrawer;
import com.drarevik.telrevo.android.domino.screens.DominoScreen;
import com.drarevik.telrevo.android.gfx.dialogs.BaseDialog;
import com.drarevik.telrevo.android.gfx.dialogs.Popup;
import com.drarevik.telrevo.android.gfx.utils.Geometry;
import com.drarevik.telrevo.clients.dominostate.AvailableBoardPosition;
import com.drarevik.telrevo.clients.dominostate.TileData;
import com.drarevik.telrevo.utils.Pair;

public class PositionChooserDialog extends BaseDialog {

  private DominoScreen screen;
  /**
   * Null until a tile is tapped; callers read it through getResult.
   */
  private AvailableBoardPosition result = null;

  public PositionChooserDialog(DominoScreen screen,
                               Pair<TileData, AvailableBoardPosition[]> positions) {
    super(null, null);
    this.screen = screen;
    for (AvailableBoardPosition pos : positions.second)
      addActor(buildTile(positions.first, pos));
    // childrenOnly lets the tiles receive taps while the dialog itself takes none.
    setTouchable(Touchable.childrenOnly);
  }

  @Override public Popup attach(Group group) {
    Popup p = super.attach(group);
    // Runs after the base attach because getStage is only available once attached; the stage root
    // and this dialog are passed to Bounds.copy.
    Geometry.Bounds.copy(getStage().getRoot(), this);
    return p;
  }

  private Tile buildTile(TileData data, AvailableBoardPosition pos) {
    TileDrawer drawer = screen.getBoard().getTileDrawer();
    // Each tile gets its own clone of the board drawer, while the positioning below uses the board
    // drawer itself.
    Tile result = new Tile(data, pos.orientation, drawer.clone()) {
      @Override
      public Actor hit(float hitX, float hitY, boolean touchable) {
        // The hit area is 1.5 times the tile: for a 40 by 60 tile it spans x from -15 to 45 and y
        // from -7.5 to 82.5, so it widens equally on both sides and grows mostly upward.
        float w = getWidth() * 1.5f;
        float h = getHeight() * 1.5f;
        return !new Rectangle(-w / 4, -h / 12, w, h).contains(hitX, hitY) ? null : this;
      }
    };
    // Vertical orientations use the position as given; other orientations use x and y each reduced
    // by one.
    if (pos.orientation.isVertical())
      drawer.rect(pos.x, pos.y, pos.orientation).applyTo(result);
    else
      drawer.rect(pos.x - 1, pos.y - 1, pos.orientation).applyTo(result);
    result.addAction(animation());
    result.addListener(new ResultListener(pos));
    return result;
  }

  public AvailableBoardPosition getResult() {
    return result;
  }

  private void setResult(AvailableBoardPosition pos) {
    result = pos;
  }

  private Action animation() {
    // Each half lasts 0.8 seconds, so one blink cycle takes 1.6 seconds and repeats for as long as
    // the tile exists.
    float t = 0.8f;
    return Actions.forever(Actions.sequence(Actions.fadeOut(t), Actions.fadeIn(t)));
  }

  private class ResultListener extends ClickListener {
    private AvailableBoardPosition pos;

    public ResultListener(AvailableBoardPosition pos) {
      this.pos = pos;
    }

    /**
     * Stores this listener's position before calling close, so the result is already set when
     * close runs.
     */
    @Override public void clicked(InputEvent event, float x, float y) {
      setResult(pos);
      close();
    }

  }

}
