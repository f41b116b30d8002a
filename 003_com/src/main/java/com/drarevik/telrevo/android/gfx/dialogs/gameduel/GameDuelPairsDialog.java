/*
 * Four-player duel intro: players 0 and 2 sit on the left background, and players 1 and 3 on the
 * right. Both backgrounds start 60% of the width off-screen and bounce to 0,0 while the vs icon
 * appears in the middle, then the dialog closes. Its own asset group loads after the common ones
 * and unloads before them.
 */
package com.drarevik.telrevo.android.gfx.dialogs.gameduel;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.game.PlayerManager;

public class GameDuelPairsDialog extends GameDuelDialog {

    private GameDuelPlayerInfoBox player1;
    private GameDuelPlayerInfoBox player2;
    private GameDuelPlayerInfoBox player3;
    private GameDuelPlayerInfoBox player4;

    public GameDuelPairsDialog(Stage parent, PlayerManager playerManager) {
        super(parent, playerManager);
    }

    @Override
    protected void prepareLoadAssets() {
        super.prepareLoadAssets();
        PSAssets.assets().gameDuelPairs.prepareLoad();
    }

    @Override
    protected void prepareUnloadAssets() {
        PSAssets.assets().gameDuelPairs.unload();
        super.prepareUnloadAssets();
    }

    /**
     * The player boxes are created in buildLayout() during construction, so they are set before
     * any dispose call.
     */
    @Override
    public void dispose() {
        player1.dispose();
        player2.dispose();
        player3.dispose();
        player4.dispose();
        super.dispose();
    }

    @Override
    protected void buildLayout() {
        Table leftTable = buildLeftLayout();
        Table rightTable = buildRightLayout();
        Table vsIconTable = buildVsIcon();

        // addActor() (no cell) stops the table from laying these actors out, so the positions set below stay.
        addActor(leftTable);
        addActor(rightTable);
        addActor(vsIconTable);

        leftTable.setX(-getWidth() * 0.6f);
        rightTable.setX(getWidth() * 0.6f);
        final float finalScale = 1.0f;
        // Starts the icon at scale 3.5 (1 + 2.5), so the animation shrinks it to finalScale.
        vsIconTable.scaleBy(2.5f);
        // Scaling grows from the bottom-left origin, so the offset uses finalScale to centre the
        // icon once it has shrunk. For example, width 1000 and icon width 80 give x = 500 - 40 =
        // 460.
        vsIconTable.setX(getWidth() * 0.5f - (vsIconTable.getWidth() * 0.5f) * finalScale);
        vsIconTable.setY(getHeight() * 0.5f - (vsIconTable.getHeight() * 0.5f) * finalScale);

        leftTable.addAction(buildBgAnimation());
        rightTable.addAction(buildBgAnimation());
        vsIconTable.addAction(buildVsIconAnimation(finalScale, true));

        super.buildLayout();
    }

    private Table buildLeftLayout() {
        // Box positions are in table coordinates. The table fills the dialog, so the fractions are
        // of the dialog size and the boxes move with the table as it slides.
        Table table = buildBg(PSAssets.assets().gameDuelPairs.bgLeft);

        player1 = new GameDuelPlayerInfoBox(playerManager.get(0));
        player2 = new GameDuelPlayerInfoBox(playerManager.get(2));
        table.addActor(player1);
        table.addActor(player2);

        player1.setScale(0.8f);
        // Centres the box on 29% of the width at scale 0.8: width 1000 and box width 200 give 290
        // - 80 = 210, so the box spans 210 to 370. scaleX serves for Y too, because the scale is
        // uniform.
        player1.setX(getWidth() * 0.29f - (player1.getWidth() * 0.5f) * player1.getScaleX());
        player1.setY(getHeight() * 0.78f - (player1.getHeight() * 0.5f) * player1.getScaleX());

        player2.setScale(0.8f);
        player2.setX(getWidth() * 0.21f - (player2.getWidth() * 0.5f) * player2.getScaleX());
        player2.setY(getHeight() * 0.31f - (player2.getHeight() * 0.5f) * player2.getScaleX());
        return table;
    }

    private Table buildRightLayout() {
        Table table = buildBg(PSAssets.assets().gameDuelPairs.bgRight);

        player3 = new GameDuelPlayerInfoBox(playerManager.get(1));
        player4 = new GameDuelPlayerInfoBox(playerManager.get(3));
        table.addActor(player3);
        table.addActor(player4);

        player3.setScale(0.8f);
        player3.setX(getWidth() * 0.82f - (player3.getWidth() * 0.5f) * player3.getScaleX());
        player3.setY(getHeight() * 0.78f - (player3.getHeight() * 0.5f) * player3.getScaleX());

        player4.setScale(0.8f);
        player4.setX(getWidth() * 0.74f - (player4.getWidth() * 0.5f) * player4.getScaleX());
        player4.setY(getHeight() * 0.31f - (player4.getHeight() * 0.5f) * player4.getScaleX());
        return table;
    }

}
