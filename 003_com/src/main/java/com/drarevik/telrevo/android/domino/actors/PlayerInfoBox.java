package com.drarevik.telrevo.android.domino.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.drarevik.telrevo.android.domino.assets.DominoAssets;
import com.drarevik.telrevo.android.domino.screens.DominoScreen;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.actors.UserAvatar;
import com.drarevik.telrevo.android.gfx.assets.NetworkTexture;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.clients.ps.PSUserVariables;
import com.drarevik.telrevo.utils.FormatUtils;
import com.drarevik.telrevo.utils.MathUtils;

/**
 * The local player's large box: avatar with the level star on its corner, nickname, turn timer,
 * seven tile slots with a count label along the bottom, and the points badge in round games.
 */
public class PlayerInfoBox extends BasePlayerInfoBox {

    private Table points;
    private Label name, level;
    private Image box;
    private Image tiles[] = new Image[MAX_SLOTS];
    private UserAvatar avatar;

    public PlayerInfoBox(DominoScreen screen) {
        super(screen);
        // Same order as the small box: children, then layout, then clear().
        initializeChildren();
        mountLayout();
        clear();
    }

    @Override
    public void dispose() {
        avatar.dispose();
    }

    @Override
    public synchronized void clear() {
        super.clear();
        name.setText("");
        level.setText("");
    }

    /**
     * Shared with the game duel dialogs, which show the same picture.
     */
    @Override
    public NetworkTexture getSharedUserAvatarTexture() {
        return avatar.getNetworkTexture();
    }

    private void initializeChildren() {
        box = new Image(DominoAssets.assets().game.playerInfoBox.box.get());
        avatar = new UserAvatar(DominoAssets.assets().game.playerInfoBox.avatarFrame.drawable(), false);
        name = UI.newLabel("", DominoAssets.assets().font(20), Color.WHITE);
        level = UI.newLabel("", DominoAssets.assets().font(15), Color.WHITE);
        pointsLabel = UI.newLabel("", DominoAssets.assets().font(17), PSAssets.Colors.LIGHT_BLUE);
        points = UI.background(pointsLabel, DominoAssets.assets().game.points.get());
        for (int i = 0; i < tiles.length; i++) {
            tiles[i] = new Image();
        }
        timerLabel = UI.newLabel("", DominoAssets.assets().font(22), PSAssets.Colors.WHITE);
        numTilesLabel = UI.newLabel("", DominoAssets.assets().font(20), PSAssets.Colors.LIGHT_BLUE);

        // Gives the slots their drawables before mountLayout packs them.
        setNumTiles(0);
    }

    private void mountLayout() {
        Image shadow = new Image(DominoAssets.assets().game.playerInfoBox.boxShadow.get());
        frame = new Image(DominoAssets.assets().game.playerInfoBox.timer.get());

        Table tilesTable = new Table();
        for (Image tile : tiles) {
            tilesTable.add(tile).width(DominoAssets.assets().game.playerInfoBox.voidTile.get().getRegionWidth());
        }
        tilesTable.add(numTilesLabel).padLeft(DominoAssets.assets().scaleX(10));
        tilesTable.pack();
        tilesTable.setPosition(box.getWidth() / 2 - tilesTable.getWidth() / 2, DominoAssets.assets().scaleY(24));

        // The avatar sits top left, above the slot row. The column to its right holds, top down,
        // the name, the points badge and the timer.
        avatar.setPosition(DominoAssets.assets().scaleX(20), box.getHeight() - avatar.getHeight() - DominoAssets.assets().scaleY(20));
        float columnX = avatar.getX() + avatar.getWidth() + DominoAssets.assets().scaleX(15);
        timerLabel.setPosition(columnX, avatar.getY());
        points.setPosition(columnX, avatar.getY() + avatar.getHeight() / 2 - points.getHeight() / 2);
        name.setX(columnX);

        Table levelTable = UI.background(level, DominoAssets.assets().game.playerInfoBoxSmall.star.get());
        levelTable.setY(box.getHeight() - levelTable.getHeight());

        shadow.setTouchable(Touchable.disabled);
        frame.setTouchable(Touchable.disabled);

        setWidth(MathUtils.max(box.getWidth(), shadow.getWidth(), frame.getWidth()));
        setHeight(MathUtils.max(box.getHeight(), shadow.getHeight(), frame.getHeight()));

        addActor(frame);
        addActor(box);
        addActor(shadow);
        addActor(avatar);
        addActor(name);
        addActor(timerLabel);
        addActor(tilesTable);
        if (screen.getClient().isRoundGame()) {
            addActor(points);
        }
        addActor(levelTable);

        addListener(newUserProfileListener());
    }

    @Override
    protected void setHasTile(int index, boolean has) {
        tiles[index].setDrawable(has ?
                DominoAssets.assets().game.playerInfoBox.tile.drawable() :
                DominoAssets.assets().game.playerInfoBox.voidTile.drawable());
    }

    /**
     * The avatar is fetched again on every update, as the lobby does with its own avatar.
     */
    @Override
    protected synchronized void updateInfo(User user, PSUserVariables variables) {
        name.setText(FormatUtils.string(user.getNickname(), 7));
        name.setY(avatar.getY() + avatar.getHeight() - name.getHeight());
        level.setText(" " + variables.level);
        avatar.update(user.getGlobalId());
    }
}
