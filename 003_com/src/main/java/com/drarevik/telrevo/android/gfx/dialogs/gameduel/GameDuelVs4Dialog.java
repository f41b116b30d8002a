/*
 * Four-player duel intro with one background per quadrant: player 2 top-left, 3 bottom-left, 1
 * top-right and 0 bottom-right, each at scale 0.7. Each quadrant table starts half a screen to its
 * side and about half a screen up or down, then bounces to 0,0, so the panels come in diagonally.
 * Meanwhile one vs icon appears centred and closes the dialog when its sequence ends. Its asset
 * group loads after the common ones and unloads first.
 */
package com.drarevik.telrevo.android.gfx.dialogs.gameduel;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.game.PlayerManager;

public class GameDuelVs4Dialog extends GameDuelDialog {

    private GameDuelPlayerInfoBox player1;
    private GameDuelPlayerInfoBox player2;
    private GameDuelPlayerInfoBox player3;
    private GameDuelPlayerInfoBox player4;

    public GameDuelVs4Dialog(Stage parent, PlayerManager playerManager) {
        super(parent, playerManager);
    }

    @Override
    protected void prepareLoadAssets() {
        super.prepareLoadAssets();
        PSAssets.assets().gameDuelVs4.prepareLoad();
    }

    @Override
    protected void prepareUnloadAssets() {
        PSAssets.assets().gameDuelVs4.unload();
        super.prepareUnloadAssets();
    }

    @Override
    public void dispose() {
        // All four boxes were created by buildLayout() during construction.
        player3.dispose();
        player4.dispose();
        player2.dispose();
        player1.dispose();
        super.dispose();
    }

    @Override
    protected void buildLayout() {
        Table leftUpTable = buildLeftUpLayout();
        Table leftDownTable = buildLeftDownLayout();
        Table rightUpTable = buildRightUpLayout();
        Table rightDownTable = buildRightDownLayout();
        Table vsIconTable = buildVsIcon();

        addActor(leftUpTable);
        addActor(leftDownTable);
        addActor(rightUpTable);
        addActor(rightDownTable);
        addActor(vsIconTable);

        // Upper tables start 46% of the height above and lower ones 47% below, all half the width
        // to their side. The bounce animation brings each back to 0,0.
        leftUpTable.setX(-getWidth() * 0.5f);
        leftUpTable.setY(getHeight() * 0.46f);
        leftDownTable.setX(-getWidth() * 0.5f);
        leftDownTable.setY(-getHeight() * 0.47f);
        rightUpTable.setX(getWidth() * 0.5f);
        rightUpTable.setY(getHeight() * 0.46f);
        rightDownTable.setX(getWidth() * 0.5f);
        rightDownTable.setY(-getHeight() * 0.47f);
        final float finalScale = 1.0f;
        // The icon starts at scale 3.5 and shrinks to 1.0, centred for that final size.
        vsIconTable.scaleBy(2.5f);
        vsIconTable.setX(getWidth() * 0.5f - (vsIconTable.getWidth() * 0.5f) * finalScale);
        vsIconTable.setY(getHeight() * 0.5f - (vsIconTable.getHeight() * 0.5f) * finalScale);

        leftUpTable.addAction(buildBgAnimation());
        leftDownTable.addAction(buildBgAnimation());
        rightUpTable.addAction(buildBgAnimation());
        rightDownTable.addAction(buildBgAnimation());
        vsIconTable.addAction(buildVsIconAnimation(finalScale, true));

        super.buildLayout();
    }

    private Table buildLeftUpLayout() {
        Table table = buildBg(PSAssets.assets().gameDuelVs4.bgLeftUp);

        // Boxes are placed in the table's coordinates, which match the dialog's because the table
        // fills it, so each box rides with its panel.
        player3 = new GameDuelPlayerInfoBox(playerManager.get(2));
        table.addActor(player3);

        player3.setScale(0.7f);
        // Centres the box at 29% width and 80% height; a box 200 wide at scale 0.7 gives x = 0.29w
        // - 70.
        player3.setX(getWidth() * 0.29f - (player3.getWidth() * 0.5f) * player3.getScaleX());
        player3.setY(getHeight() * 0.8f - (player3.getHeight() * 0.5f) * player3.getScaleX());
        return table;
    }

    private Table buildLeftDownLayout() {
        Table table = buildBg(PSAssets.assets().gameDuelVs4.bgLeftDown);

        player4 = new GameDuelPlayerInfoBox(playerManager.get(3));
        table.addActor(player4);

        player4.setScale(0.7f);
        // Lower boxes sit at 28% height and 8% of the width further left than the upper ones (21%
        // against 29%, 77% against 85%).
        player4.setX(getWidth() * 0.21f - (player4.getWidth() * 0.5f) * player4.getScaleX());
        player4.setY(getHeight() * 0.28f - (player4.getHeight() * 0.5f) * player4.getScaleX());
        return table;
    }

    private Table buildRightUpLayout() {
        Table table = buildBg(PSAssets.assets().gameDuelVs4.bgRightUp);

        player2 = new GameDuelPlayerInfoBox(playerManager.get(1));
        table.addActor(player2);

        player2.setScale(0.7f);
        player2.setX(getWidth() * 0.85f - (player2.getWidth() * 0.5f) * player2.getScaleX());
        player2.setY(getHeight() * 0.8f - (player2.getHeight() * 0.5f) * player2.getScaleX());
        return table;
    }
    private Table buildRightDownLayout() {
        Table table = buildBg(PSAssets.assets().gameDuelVs4.bgRightDown);

        player1 = new GameDuelPlayerInfoBox(playerManager.get(0));
        table.addActor(player1);

        player1.setScale(0.7f);
        player1.setX(getWidth() * 0.77f - (player1.getWidth() * 0.5f) * player1.getScaleX());
        player1.setY(getHeight() * 0.28f - (player1.getHeight() * 0.5f) * player1.getScaleX());
        return table;
    }

}
