/*
 * Shows a cloud dialog with a localized title, one centred, wrapped label per passed line, and an
 * accept button. onAccept and buttonText return the popup so calls can be chained after the
 * constructor. Pressing the button runs the callback if one is set, and otherwise closes the
 * popup. A callback therefore has to close the popup itself if that is wanted.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;

public class MessagePopup extends ClosableCloudDialog {
    private TextButton button = null;
    private Runnable callback = null;

    public MessagePopup(String... lines) {
        super();

        // Every cell added below expands to share spare space.
        defaults().expand();
        row();
        add(buildTitle());
        row();
        // Fill lets the label column take the full cell width, which the wrapped labels need to
        // break lines.
        add(buildLabels(lines)).fill();
        row();
        add(buildButton());

        // Sizes the dialog to its content's preferred size.
        pack();
    }

    public MessagePopup onAccept(Runnable callback) {
        this.callback = callback;
        return this;
    }

    public MessagePopup buttonText(String buttonText) {
        // Works only because buildButton stores the button in a field during construction.
        button.setText(buttonText);
        return this;
    }

    private Label buildTitle() {
        return UI.newLabel(LocaleChooser.tr().messageDialog.defaultTitle, PSAssets.assets().font(50), PSAssets.Colors.LIGHT_BLUE);
    }

    private Table buildLabels(String[] lines) {
        Label[] labels = new Label[lines.length];
        BitmapFont textFont = PSAssets.assets().font(30);

        for (int i = 0; i < lines.length; i++) {
            labels[i] = UI.newLabel(lines[i], textFont, PSAssets.Colors.DARK_BLUE);
            labels[i].setAlignment(Align.center);
            labels[i].setWrap(true);
        }

        // Stacks the labels in one column, with no fixed count. An empty lines array gives a
        // column with no labels.
        return UI.col(true, true, 1, labels);
    }

    private TextButton buildButton() {
        return button = UI.newTextButton(
                LocaleChooser.tr().common.button.accept,
                PSAssets.assets().common.accept.get(),
                PSAssets.assets().font(35),
                PSAssets.Colors.WHITE,
                new ChangeListener() {
                    @Override
                    public void changed(ChangeEvent event, Actor actor) {
                        if (callback != null) {
                            callback.run();
                        } else {
                            close();
                        }
                    }
                }
        );
    }
}
