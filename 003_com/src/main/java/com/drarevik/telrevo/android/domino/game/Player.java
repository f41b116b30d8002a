/*
 * Seat record, identified by index, that takes part in EventActionQueue as a child, reporting
 * itself idle only when it has no moving tiles.
 */
package com.drarevik.telrevo.android.domino.game;

import com.drarevik.telrevo.android.gfx.game.EventActionQueue;
import com.drarevik.telrevo.clients.dominostate.TileData;
import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.Str;

import java.util.ArrayList;
import java.util.List;

public class Player implements EventActionQueue.Child {
  private final Logs.Log log = Logs.get(this);

  private List<TileData> movingTiles = new ArrayList<TileData>();

  public final int index;

  public Player(int index) {
    this.index = index;
  }

  @Override
  public boolean isIdle(boolean shouldLog) {
    boolean result = false;

    if (movingTiles.size() > 0) {
      if (shouldLog)
        log.log(Logs.Level.ERRDUMP, "isIdle(%s): Player movingTiles is not empty: %s", this, movingTiles);
    } else
      result = true;

    return result;
  }

  @Override
  public String toString() {
    return Str.fmt("Index=%s", index);
  }
}
