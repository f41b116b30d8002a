/*
 * Three-player duel intro with left, centre and right backgrounds holding players 0, 1 and 2 at
 * scale 0.6. Left and right slide in sideways from 35% off-screen, and the centre drops from one
 * screen height above. Two vs icons appear between the panels. Only the right icon's sequence
 * closes the dialog, and since both share the same timing it closes when both finish. Assets load
 * after the common group and unload before it.
 */
package com.drarevik.telrevo.android.gfx.dialogs.gameduel;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.game.PlayerManager;

public class GameDuelVs3Dialog extends GameDuelDialog {

    private GameDuelPlayerInfoBox player1;
    private GameDuelPlayerInfoBox player2;
    private GameDuelPlayerInfoBox player3;

    public GameDuelVs3Dialog(Stage parent, PlayerManager playerManager) {
        super(parent, playerManager);
    }

    @Override
    protected void prepareLoadAssets() {
        super.prepareLoadAssets();
        PSAssets.assets().gameDuelVs3.prepareLoad();
    }

    @Override
    protected void prepareUnloadAssets() {
        PSAssets.assets().gameDuelVs3.unload();
        super.prepareUnloadAssets();
    }

    @Override
    public void dispose() {
        player1.dispose();
        player2.dispose();
        player3.dispose();
        super.dispose();
    }

    @Override
    protected void buildLayout() {
        Table leftTable = buildLeftLayout();
        Table centerTable = buildCenterLayout();
        Table rightTable = buildRightLayout();
        Table vsIconLeftTable = buildVsIcon();
        Table vsIconRightTable = buildVsIcon();

        addActor(leftTable);
        addActor(centerTable);
        addActor(rightTable);
        addActor(vsIconLeftTable);
        addActor(vsIconRightTable);

        leftTable.setX(-getWidth() * 0.35f);
        // The centre panel enters from above instead of from a side, ending at 0,0 like the
        // others.
        centerTable.setY(getHeight());
        rightTable.setX(getWidth() * 0.35f);
        final float finalScale = 0.7f;
        // Each icon starts at scale 2.8 (1 + 1.8) and shrinks to 0.7.
        vsIconLeftTable.scaleBy(1.8f);
        // Centres the left icon at 35% of the width at scale 0.7. An icon 100 wide ends up 70
        // wide, at x = 0.35w - 35.
        vsIconLeftTable.setX(getWidth() * 0.35f - (vsIconLeftTable.getWidth() * 0.5f) * finalScale);
        vsIconLeftTable.setY(getHeight() * 0.5f - (vsIconLeftTable.getHeight() * 0.5f) * finalScale);
        vsIconRightTable.scaleBy(1.8f);
        // The right icon mirrors the left one at 65% of the width.
        vsIconRightTable.setX(getWidth() * 0.65f - (vsIconRightTable.getWidth() * 0.5f) * finalScale);
        vsIconRightTable.setY(getHeight() * 0.5f - (vsIconRightTable.getHeight() * 0.5f) * finalScale);

        leftTable.addAction(buildBgAnimation());
        centerTable.addAction(buildBgAnimation());
        rightTable.addAction(buildBgAnimation());
        // With false, this sequence ends after scaling, so only the right icon's sequence calls
        // close().
        vsIconLeftTable.addAction(buildVsIconAnimation(finalScale, false));
        vsIconRightTable.addAction(buildVsIconAnimation(finalScale, true));

        super.buildLayout();
    }

    private Table buildLeftLayout() {
        Table table = buildBg(PSAssets.assets().gameDuelVs3.bgLeft);

        player1 = new GameDuelPlayerInfoBox(playerManager.get(0));
        table.addActor(player1);

        player1.setScale(0.6f);
        // Player boxes centre at 18%, 50% and 82% of the width, all at half height. With width
        // 1000 and box width 200 at scale 0.6, x = 180 - 60 = 120.
        player1.setX(getWidth() * 0.18f - (player1.getWidth() * 0.5f) * player1.getScaleX());
        player1.setY(getHeight() * 0.5f - (player1.getHeight() * 0.5f) * player1.getScaleX());
        return table;
    }

    private Table buildCenterLayout() {
        Table table = buildBg(PSAssets.assets().gameDuelVs3.bgCenter);

        player2 = new GameDuelPlayerInfoBox(playerManager.get(1));
        table.addActor(player2);

        player2.setScale(0.6f);
        player2.setX(getWidth() * 0.5f - (player2.getWidth() * 0.5f) * player2.getScaleX());
        player2.setY(getHeight() * 0.5f - (player2.getHeight() * 0.5f) * player2.getScaleX());
        return table;
    }

    private Table buildRightLayout() {
        Table table = buildBg(PSAssets.assets().gameDuelVs3.bgRight);

        player3 = new GameDuelPlayerInfoBox(playerManager.get(2));
        table.addActor(player3);

        player3.setScale(0.6f);
        player3.setX(getWidth() * 0.82f - (player3.getWidth() * 0.5f) * player3.getScaleX());
        player3.setY(getHeight() * 0.5f - (player3.getHeight() * 0.5f) * player3.getScaleX());
        return table;
    }

}
