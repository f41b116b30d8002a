/*
 * Builds the compact player panel for the domino screen as a scene2d group, made of a timer frame,
 * a box, a shadow, a name, a level star, an optional points badge, five tile slots with a count
 * label and a timer label. The constructor runs initializeChildren to create the actors,
 * mountLayout to place and size them, and clear to reset the text. updateInfo later fills in the
 * name and level. setHasTile swaps each slot between a filled and an empty drawable, and
 * repositionElements re-centres the text whenever it changes.
 */
package com.drarevik.telrevo.android.domino.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.drarevik.telrevo.android.domino.assets.DominoAssets;
import com.drarevik.telrevo.android.domino.screens.DominoScreen;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.NetworkTexture;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.utils.Geometry;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.clients.ps.PSUserVariables;
import com.drarevik.telrevo.utils.FormatUtils;
import com.drarevik.telrevo.utils.MathUtils;

public class PlayerInfoBoxSmall extends BasePlayerInfoBox {

    /**
     * Badge around pointsLabel; it joins the group only when the client plays a round game, but it
     * is positioned in either case.
     */
    private Table points;
    private Label name, level;
    private Image box;
    /**
     * Five slots, indexes 0 to 4, which setHasTile switches.
     */
    private Image tiles[];

    /**
     * The order matters: mountLayout reads sizes from actors that initializeChildren creates, and
     * clear repositions name and timerLabel, so both must already exist.
     */
    public PlayerInfoBoxSmall(DominoScreen screen) {
        super(screen);
        initializeChildren();
        mountLayout();
        clear();
    }

    @Override
    public void dispose() {

    }

    @Override
    public synchronized void clear() {
        super.clear();
        name.setText("");
        level.setText("");
        // name is centred by its own width, so it is re-centred after the text is emptied.
        repositionElements();
    }

    @Override
    public NetworkTexture getSharedUserAvatarTexture() {
        return null;
    }

    private void initializeChildren() {
        box = new Image(DominoAssets.assets().game.playerInfoBoxSmall.box.get());
        name = UI.newLabel("", DominoAssets.assets().font(20), Color.WHITE);
        level = UI.newLabel("", DominoAssets.assets().font(15), Color.WHITE);
        // pointsLabel, timerLabel, numTilesLabel and frame are inherited fields that this class
        // fills in.
        pointsLabel = UI.newLabel("", DominoAssets.assets().font(17), PSAssets.Colors.LIGHT_BLUE);
        points = UI.background(pointsLabel, DominoAssets.assets().game.points.get());
        tiles = new Image[]{
            new Image(), // 0
            new Image(), // 1
            new Image(), // 2
            new Image(), // 3
            new Image()  // 4
        };
        timerLabel = UI.newLabel("", DominoAssets.assets().font(18), PSAssets.Colors.WHITE);
        numTilesLabel = UI.newLabel("", DominoAssets.assets().font(20), PSAssets.Colors.LIGHT_BLUE);

        setNumTiles(0);
    }

    private void mountLayout() {
        Image shadow = new Image(DominoAssets.assets().game.playerInfoBoxSmall.boxShadow.get());
        frame = new Image(DominoAssets.assets().game.playerInfoBoxSmall.timer.get());

        Table tilesTable = new Table();
        for (Image tile : tiles) {
            // Each slot column is fixed to the empty-slot region's width, so swapping drawables
            // never shifts the count label.
            tilesTable.add(tile).width(DominoAssets.assets().game.playerInfoBox.voidTile.get().getRegionWidth());
        }
        tilesTable.add(numTilesLabel);
        tilesTable.setPosition(DominoAssets.assets().scaleX(55), DominoAssets.assets().scaleY(48));
        tilesTable.pack();

        // Disabled decorations report no hit, so touches inside the group's bounds reach the group
        // and its profile listener.
        shadow.setTouchable(Touchable.disabled);
        frame.setTouchable(Touchable.disabled);
        box.setTouchable(Touchable.disabled);
        level.setTouchable(Touchable.disabled);
        points.setTouchable(Touchable.disabled);

        // The group takes the largest of the three images' sizes; for example, widths 200, 210 and
        // 220 give 220.
        setWidth(MathUtils.max(box.getWidth(), shadow.getWidth(), frame.getWidth()));
        setHeight(MathUtils.max(box.getHeight(), shadow.getHeight(), frame.getHeight()));

        // The order of addition is the draw order: the frame is at the back, then the box and
        // shadow, with the text and slots on top.
        addActor(frame);
        addActor(box);
        addActor(shadow);
        addActor(name);
        addActor(timerLabel);
        addActor(tilesTable);

        if (screen.getClient().isRoundGame()) {
            addActor(points);
        }

        Table levelTable = UI.background(level, DominoAssets.assets().game.playerInfoBoxSmall.star.get());
        levelTable.setTouchable(Touchable.disabled);
        // The star is pinned flush to the top edge of the box.
        levelTable.setY(box.getHeight() - levelTable.getHeight());

        addActor(levelTable);

        points.setX(box.getWidth() / 2 - points.getWidth() / 2);
        // Lowered by a scaled 22 from its current y.
        points.setY(points.getY() - DominoAssets.assets().scaleY(22));

        new Geometry.Size(shadow).applyTo(this);
        addListener(newUserProfileListener());
    }

    @Override
    protected void setHasTile(int index, boolean has) {
        // Indexes outside 0 to 4 are silently ignored.
        if (index < 0 || index >= tiles.length) {
            return;
        }
        tiles[index].setDrawable(has ?
                DominoAssets.assets().game.playerInfoBox.tile.drawable() :
                DominoAssets.assets().game.playerInfoBox.voidTile.drawable());
    }

    @Override
    protected synchronized void updateInfo(User user, PSUserVariables variables) {
        name.setText(FormatUtils.string(me.getNickname(), 7));
        level.setText(" " + variables.level);
        // Changing the text changes the label width, so the name is centred again.
        repositionElements();
    }

    private void repositionElements() {

        // The timer sits a scaled 30 left of the group and is centred vertically; a height of 100
        // with a 20-high label gives y 40.
        timerLabel.setX(-DominoAssets.assets().scaleX(30));
        timerLabel.setY(getHeight() / 2 - timerLabel.getHeight() / 2);
        name.setY(box.getHeight() - DominoAssets.assets().scaleX(98));
        name.setX(box.getWidth() / 2 - name.getWidth() / 2);
    }
}
