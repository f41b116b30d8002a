/*
 * Builds the shared body of both end-of-round dialogs: one bar per occupied seat, each with the
 * avatar, seat number and nickname, total and round points, and a horizontally scrolling row of
 * that player's tiles with their pip sums. Seats come from the running application's DominoClient.
 * Points and tiles come from the EndRoundState, indexed by position among the occupied seats.
 * Every avatar created is appended to the caller's list, so the caller must dispose it.
 */
package com.drarevik.telrevo.android.domino.game.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.drarevik.telrevo.android.domino.assets.DominoAssets;
import com.drarevik.telrevo.android.domino.game.Tile;
import com.drarevik.telrevo.android.domino.game.TileDrawer;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.actors.UserAvatar;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.clients.DominoClient;
import com.drarevik.telrevo.clients.RoomAccessException;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.clients.dominostate.BoardPosition;
import com.drarevik.telrevo.clients.dominostate.EndRoundState;
import com.drarevik.telrevo.clients.dominostate.TileData;
import com.drarevik.telrevo.utils.Str;

import java.util.List;

public class EndRoundDialogCommon {
  /**
   * Private constructor: the class offers only static builders.
   */
  private EndRoundDialogCommon() {
  }

  public static Table buildContent(EndRoundState verticesState, List<UserAvatar> avatars)
      throws RoomAccessException {
    Table t = new Table();
    // Wraps the bars in one more table so they stretch across the full width.
    t.add(buildBars(verticesState, avatars)).expandX().fill();
    return t;
  }

  private static Table buildBars(EndRoundState verticesState, List<UserAvatar> avatars)
      throws RoomAccessException {
    Table t = new Table();
    // Counts only occupied seats: EndRoundState lookups use this count, while seat labels use
    // index. With seats 0 and 2 filled, seat 2 gets collapsedIndex 1 and shows the number 3.
    int collapsedIndex = 0;
    // Four seats are checked; a null from getPlayerAt marks an empty seat, which adds no row.
    for (int index = 0; index < 4; ++index) {
      // May throw RoomAccessException, which aborts the whole build and reaches the dialog's
      // constructor.
      User user = getClient().getPlayerAt(index);
      if (user == null) continue;
      t.add(buildPlayerBar(index, collapsedIndex, user, verticesState, avatars)).expand().top();
      t.row().padTop(DominoAssets.assets().scaleY(10));
      ++collapsedIndex;
    }
    return t;
  }

  private static Table buildPlayerBar(int index, int collapsedIndex, User user,
      EndRoundState verticesState, List<UserAvatar> avatars) {
    Drawable background = DominoAssets.assets().endRound.barBg.get();
    // The background's minimum width sets the column widths: with 1000, the name column is 300,
    // the points column 200, and the tiles take what is left.
    float w = background.getMinWidth();

    Table t = new Table();
    t.setBackground(background);

    t.padTop(DominoAssets.assets().scaleY(10))
        .padBottom(DominoAssets.assets().scaleY(10))
        .padLeft(DominoAssets.assets().scaleX(20))
        .padRight(DominoAssets.assets().scaleX(10));
    t.defaults().padLeft(DominoAssets.assets().scaleX(10)).expandY();

    UserAvatar avatar =
        new UserAvatar(DominoAssets.assets().endRound.avatarFrame.get(), false);
    // Added to the caller's list here, because this method returns only the table and the caller
    // must dispose the avatar.
    avatars.add(avatar);

    avatar.update(user.getGlobalId());
    t.add(avatar).padRight(DominoAssets.assets().scaleX(10));
    t.add(buildName(index, collapsedIndex, user.getNickname())).width(0.3f * w).left();
    t.add(buildRoundPoints(index, collapsedIndex, verticesState)).width(0.2f * w).fill();
    t.add(buildScrollPane(index, collapsedIndex, verticesState)).expand().fill();

    return t;
  }

  private static Table buildRoundPoints(int index, int collapsedIndex, EndRoundState s) {
    Table t = new Table();
    // The total is shown against the client's getRoundMaxPoints; both are read at build time.
    t.add(buildTotalPoints(s.getTotalPoints(collapsedIndex),
        getClient().getRoundMaxPoints())).expand().fillY().right()
        .padTop(DominoAssets.assets().scaleY(10));
    t.add(new Image(DominoAssets.assets().endRound.barSeparator.get()))
        .fillY().expandY()
        .padRight(DominoAssets.assets().scaleX(10))
        .padLeft(DominoAssets.assets().scaleX(10));
    t.add(buildPointsThisRound(s.getRoundPoints(collapsedIndex))).expand()
        .fillY().left().padLeft(DominoAssets.assets().scaleX(10))
        .padTop(DominoAssets.assets().scaleY(10));
    return t;
  }

  private static ScrollPane buildScrollPane(int index, int collapsedIndex, EndRoundState s) {
    ScrollPane sp = new ScrollPane(buildPawns(index, collapsedIndex, s));
    // Overscroll is allowed horizontally only, matching the horizontal row of tiles.
    sp.setOverscroll(true, false);
    return sp;
  }

  private static HorizontalGroup buildPawns(int index, int collapsedIndex, EndRoundState s) {
    HorizontalGroup group = new HorizontalGroup();
    for (TileData tile : s.getPlayerTiles(collapsedIndex)) {
      VerticalGroup v = new VerticalGroup();
      v.addActor(new Tile(tile, BoardPosition.Orientation.UP, buildTileDrawer()));
      // The label under each tile is the sum of its two halves, so a 3-5 tile shows +8.
      v.addActor(UI.newLabel("+" + (tile.num1 + tile.num2),
          DominoAssets.assets().font(16), PSAssets.Colors.LIGHT_BLUE));
      v.pack();
      group.addActor(v);
    }
    return group;
  }

  /**
   * Each tile gets a fresh drawer with the hand tile art and a scaled padding of 2; the aspect
   * ratio 0.685 and point scale 0.25 are fixed here rather than taken from the board.
   */
  private static TileDrawer buildTileDrawer() {
    TileDrawer td = new TileDrawer();
    td.tileV = DominoAssets.assets().game.board.tiles.hand.get();
    td.tilePoint = DominoAssets.assets().game.board.tiles.selectTilePoint.get();
    td.tilePadding = DominoAssets.assets().scaleX(2);
    td.tileAspectRatio = 0.685f;
    td.tilePointBaseScale = 0.25f;
    return td;
  }

  private static Table buildName(int index, int collapsedIndex, String name) {
    Table t = new Table();
    // The seat number is index plus one, drawn over a dot, so seat 0 shows 1.
    t.add(UI.background(UI.newLabel(Integer.toString(index + 1),
        DominoAssets.assets().font(16), PSAssets.Colors.WHITE),
        DominoAssets.assets().endRound.playerNumberDot.get()));
    t.add(UI.newLabel(name, DominoAssets.assets().font(18),
        PSAssets.Colors.DARK_BLUE)).padLeft(DominoAssets.assets().scaleX(10));
    return t;
  }

  private static Table buildTotalPoints(int points, int maxPoints) {
    Table t = new Table();
    t.add(UI.newLabel("Total", DominoAssets.assets().font(18),
        PSAssets.Colors.DARK_BLUE)).expandX().fillX().top();
    t.row();
    // Str.fmt gets the pattern %d/%d, so 45 points of a 100 maximum read 45/100.
    t.add(UI.newLabel(Str.fmt("%d/%d", points, maxPoints),
        DominoAssets.assets().font(18), PSAssets.Colors.DARK_BLUE)).fill().expand();
    return t;
  }

  private static Table buildPointsThisRound(int roundPoints) {
    Table t = new Table();
    t.add(UI.newLabel("Ronda", DominoAssets.assets().font(18),
        PSAssets.Colors.DARK_BLUE)).expandX().top();
    t.row();
    t.add(UI.newLabel(Integer.toString(roundPoints), DominoAssets.assets().font(18),
        PSAssets.Colors.DARK_BLUE)).expand();
    return t;
  }

  /**
   * Reads the shared application's client with DominoClient as the type argument; buildBars and
   * buildRoundPoints call its domino-specific methods.
   */
  private static DominoClient getClient() {
    return PSApplication.<DominoClient>getInstance().getClient();
  }

}
