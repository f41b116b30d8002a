/*
 * Two-player duel intro: player 2 is shown on the left background and player 0 on the right, each
 * at full scale. The backgrounds slide in from 60% off either side while the vs icon appears
 * centred. The dialog closes when that icon's sequence ends. Its own asset group loads after the
 * common ones and unloads before them.
 */
package com.drarevik.telrevo.android.gfx.dialogs.gameduel;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.game.PlayerManager;

public class GameDuelVs2Dialog extends GameDuelDialog {

    private GameDuelPlayerInfoBox player1;
    private GameDuelPlayerInfoBox player2;

    public GameDuelVs2Dialog(Stage parent, PlayerManager playerManager) {
        super(parent, playerManager);
    }

    @Override
    protected void prepareLoadAssets() {
        super.prepareLoadAssets();
        PSAssets.assets().gameDuelVs2.prepareLoad();
    }

    @Override
    protected void prepareUnloadAssets() {
        PSAssets.assets().gameDuelVs2.unload();
        super.prepareUnloadAssets();
    }

    /**
     * Both boxes exist once the constructor has run, since buildLayout() creates them.
     */
    @Override
    public void dispose() {
        player1.dispose();
        player2.dispose();
        super.dispose();
    }

    @Override
    protected void buildLayout() {
        Table leftTable = buildLeftLayout();
        Table rightTable = buildRightLayout();
        Table vsIconTable = buildVsIcon();

        addActor(leftTable);
        addActor(rightTable);
        addActor(vsIconTable);

        leftTable.setX(-getWidth() * 0.6f);
        // Both tables animate to x = 0 with the same bounce, meeting in the middle.
        rightTable.setX(getWidth() * 0.6f);
        final float finalScale = 1.0f;
        // The icon starts at scale 3.5 and shrinks to 1.0, centred at that final size.
        vsIconTable.scaleBy(2.5f);
        vsIconTable.setX(getWidth() * 0.5f - (vsIconTable.getWidth() * 0.5f) * finalScale);
        vsIconTable.setY(getHeight() * 0.5f - (vsIconTable.getHeight() * 0.5f) * finalScale);

        leftTable.addAction(buildBgAnimation());
        rightTable.addAction(buildBgAnimation());
        vsIconTable.addAction(buildVsIconAnimation(finalScale, true));

        super.buildLayout();
    }

    private Table buildLeftLayout() {
        Table table = buildBg(PSAssets.assets().gameDuelVs2.bgLeft);

        player1 = new GameDuelPlayerInfoBox(playerManager.get(2));
        table.addActor(player1);

        player1.setScale(1.0f);
        // At scale 1.0 the offset is half the box size, so the box centre lands at 20% width and
        // 70% height. The right box uses 80% and 40%.
        player1.setX(getWidth() * 0.2f - (player1.getWidth() * 0.5f) * player1.getScaleX());
        player1.setY(getHeight() * 0.7f - (player1.getHeight() * 0.5f) * player1.getScaleX());
        return table;
    }

    private Table buildRightLayout() {
        Table table = buildBg(PSAssets.assets().gameDuelVs2.bgRight);

        player2 = new GameDuelPlayerInfoBox(playerManager.get(0));
        table.addActor(player2);

        player2.setScale(1.0f);
        player2.setX(getWidth() * 0.8f - (player2.getWidth() * 0.5f) * player2.getScaleX());
        player2.setY(getHeight() * 0.4f - (player2.getHeight() * 0.5f) * player2.getScaleX());
        return table;
    }

}
