/*
 * Builds one player's card as a group: a shadow frame with the avatar centred on it, plus a
 * nickname plate below when the user is known. A level star goes at the top-left when the
 * variables are known. The group takes the shadow frame's size, so callers centre the card on the
 * frame alone.
 */
package com.drarevik.telrevo.android.gfx.dialogs.gameduel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.actors.UserAvatar;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.game.PlayerManager;

public class GameDuelPlayerInfoBox extends Group {

    private UserAvatar avatar;

    public GameDuelPlayerInfoBox(PlayerManager.InfoBox infoBox) {

        Image avatarFrameShadow = new Image(PSAssets.assets().gameDuelCommon.userBoxShadow.get());
        // Children draw in the order they are added, so the shadow goes under the avatar and the
        // star ends up on top.
        addActor(avatarFrameShadow);

        Drawable avatarFrame = PSAssets.assets().gameDuelCommon.userBox.get();
        avatar = new UserAvatar(infoBox.getSharedUserAvatarTexture(), avatarFrame, 0.92f, false);
        addActor(avatar);
        avatar.setX((avatarFrameShadow.getWidth() - avatar.getWidth()) / 2);
        avatar.setY((avatarFrameShadow.getHeight() - avatar.getHeight()) / 2);

        if(infoBox.getUser() != null) {
            Image avatarNickFrameShadow = new Image(PSAssets.assets().gameDuelCommon.userBoxNickShadow.get());
            addActor(avatarNickFrameShadow);

            Drawable avatarNickFrame = PSAssets.assets().gameDuelCommon.userBoxNick.get();
            Label nick = UI.newLabel(infoBox.getUser().getNickname(),
                    PSAssets.assets().font(32), PSAssets.Colors.DARK_BLUE);
            Actor nickActor = UI.background(nick, avatarNickFrame);
            addActor(nickActor);

            // Puts the plate mostly below the frame: only 7% of the nick actor's height overlaps
            // the bottom edge.
            avatarNickFrameShadow.setPosition(
                    (avatarFrameShadow.getWidth() - avatarNickFrameShadow.getWidth()) / 2, -nickActor.getHeight() * 0.93f);
            // Centres the nickname label and its background inside the shadow plate.
            nickActor.setPosition(
                    avatarNickFrameShadow.getX() + (avatarNickFrameShadow.getWidth() - nickActor.getWidth() ) / 2,
                    avatarNickFrameShadow.getY() + (avatarNickFrameShadow.getHeight() - nickActor.getHeight() ) / 2);
        }

        if(infoBox.getUserVariables() != null) {
            Drawable levelBg = PSAssets.assets().gameDuelCommon.starIcon.get();
            Label level = UI.newLabel(Long.toString(infoBox.getUserVariables().level),
                    PSAssets.assets().font(40), PSAssets.Colors.WHITE);
            Actor levelActor = UI.background(level, levelBg);
            addActor(levelActor);

            // Centres the star at 10% of the width and 88% of the height of the frame. With a
            // frame 200 high and a star 40 high, y = 176 - 20 = 156.
            levelActor.setX(avatarFrameShadow.getWidth() * 0.1f - (levelActor.getWidth() * 0.5f));
            levelActor.setY(avatarFrameShadow.getHeight() * 0.88f - (levelActor.getHeight() * 0.5f));
        }

        // The nickname plate hangs below y = 0 and stays outside these bounds.
        setWidth(avatarFrameShadow.getWidth());
        setHeight(avatarFrameShadow.getHeight());
    }

    public void dispose() {
        avatar.dispose();
    }
}
