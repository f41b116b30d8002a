/*
 * Shows a title and a wrapped description on an info-box background over a dimmed screen. The
 * constructor builds the two labels, adds a click listener, then packs. A click anywhere on the
 * dialog closes it.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;

public class DescriptionDialog extends BaseDialog {


    public DescriptionDialog(String title, String description) {
        // Side paddings are scaled with scaleX and top and bottom paddings with scaleY.
        super(PSAssets.assets().common.infoBoxBackground, PSAssets.assets().common.dialogDim, PSAssets.assets().scaleX(120), PSAssets.assets().scaleX(70), PSAssets.assets().scaleY(100), PSAssets.assets().scaleY(100));
        buildLayout(title, description);
        addListener(buildExitListener());
        pack();
    }

    private void buildLayout(String title, String description) {
        // The title fills the width so wrapping has a width to work with; the message expands into
        // the remaining space.
        add(buildTitle(title)).expandX().fillX();
        row();
        add(buildMsg(description)).expand().fill();
    }

    private Label buildTitle(String title) {
        // toUpperCase() here uses the default locale.
        Label l = UI.newLabel(title.toUpperCase(), PSAssets.assets().font(18), PSAssets.Colors.DARK_BLUE);
        l.setWrap(true);
        l.setAlignment(Align.center);
        return l;
    }

    private Label buildMsg(String msg) {
        Label l = UI.newLabel(msg, PSAssets.assets().font(14), PSAssets.Colors.DARK_BLUE);
        l.setWrap(true);
        l.setAlignment(Align.center);
        return l;
    }

    private EventListener buildExitListener() {
        // The listener is on the whole dialog, so clicking on the text also closes it.
        return new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                close();
            }
        };
    }
}
