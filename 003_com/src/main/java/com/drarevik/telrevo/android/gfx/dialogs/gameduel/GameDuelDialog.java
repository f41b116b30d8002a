/*
 * Base full-screen duel intro dialog: the constructor sizes it to the parent stage and calls
 * buildLayout(). Subclasses override buildLayout() to add sliding background tables and a vs icon.
 * It offers shared animation builders and closes itself when a vs-icon sequence built with close
 * true finishes.
 */
package com.drarevik.telrevo.android.gfx.dialogs.gameduel;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.assets.SkinLoader;
import com.drarevik.telrevo.android.gfx.dialogs.BaseDialog;
import com.drarevik.telrevo.android.gfx.game.PlayerManager;

public class GameDuelDialog extends BaseDialog {

    private static final float ANIM_TIME = 2.0f;
    protected final PlayerManager playerManager;

    public GameDuelDialog(Stage parent, PlayerManager playerManager) {
        super(null, PSAssets.assets().common.dialogDim);
        this.playerManager = playerManager;
        setWidth(parent.getWidth());
        setHeight(parent.getHeight());
        // This runs during subclass construction, so playerManager is already set. A subclass
        // field assigned in buildLayout() must have no initializer, or that initializer would run
        // afterwards and overwrite it.
        buildLayout();
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    protected boolean needsLoadAssets() {
        return true;
    }

    @Override
    protected void prepareLoadAssets() {
        super.prepareLoadAssets();
        PSAssets.assets().gameDuelCommon.prepareLoad();
    }

    @Override
    protected void prepareUnloadAssets() {
        PSAssets.assets().gameDuelCommon.unload();
        super.prepareUnloadAssets();
    }

    @Override
    public void act(float delta) {
        // Keeps the dialog above its parent's other children every frame.
        toFront();
        super.act(delta);
    }

    protected void buildLayout() {
    }

    protected Action buildBgAnimation() {
        // A fresh action is built per call, because one scene2d action can run on only one actor.
        return Actions.moveTo(0,0, ANIM_TIME, Interpolation.bounceOut);
    }

    /**
     * close is unboxed, so it must be non-null. The icon is hidden, shown after 1 s and scaled to
     * endScale over 1.2 s. With close set, the dialog closes 1.5 s later, about 3.7 s in total.
     */
    protected Action buildVsIconAnimation(final float endScale, Boolean close) {
        SequenceAction result;

        Action a1 = Actions.alpha(0);
        Action a2 = Actions.delay(1.0f);
        Action a3 = Actions.fadeIn(0);
        Action a4 = Actions.scaleTo(endScale, endScale, ANIM_TIME - 0.8f, Interpolation.bounceOut);
        Action a5 = Actions.delay(1.5f);
        if(close) {
            Action a6 = Actions.run(new Runnable() {
                @Override
                public void run() {
                    exit();
                }
            });
            result = Actions.sequence(a1, a2, a3, a4, a5, a6);
        } else {
            result = Actions.sequence(a1, a2, a3, a4);
        }
        return result;
    }

    protected Table buildBg(SkinLoader.SkinDrawable image) {
        Table bgTable = new Table();
        bgTable.setFillParent(true);
        bgTable.setBackground(image.get());
        bgTable.pack();
        return bgTable;
    }

    protected Table buildVsIcon() {
        Table vsIconTable = new Table();
        // Needed so the table's scale affects drawing, since a Table has transform off by default.
        vsIconTable.setTransform(true);
        Image vsIcon = new Image(PSAssets.assets().gameDuelCommon.vsIcon.get());
        vsIconTable.add(vsIcon);
        vsIconTable.pack();
        return vsIconTable;
    }

    private void exit() {
        close();
    }
}
