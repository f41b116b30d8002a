/*
 * Builds a cloud dialog that shows a title, one row per message line, and Yes and No buttons. Each
 * button stores its answer and closes the dialog, and callers read getResult() afterwards. The
 * title starts as a localized default and can be replaced with setTitle.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;

public class ConfirmDialog extends CloudDialog {
    private Label title;
    private boolean result = false;

    public ConfirmDialog(String... message) {
        // Rows span two columns, so the single title and text cells sit centred above the two
        // buttons.
        defaults().expand().colspan(2);

        title = UI.newLabel(
                LocaleChooser.tr().confirmDialog.defaultTitle, PSAssets.assets().font(50),
                PSAssets.Colors.LIGHT_BLUE);
        add(title);
        row();

        Table text = new Table();
        // Each argument gets its own row in a nested table; with no arguments, the table is empty
        // and only the title and buttons show.
        for (String line : message) {
            text.row();
            text.add(UI.newLabel(line, PSAssets.assets().font(30), PSAssets.Colors.DARK_BLUE));
        }
        add(text);
        // The colspan resets to 1 so Yes and No each take one column.
        row().colspan(1);

        add(UI.newTextButton(LocaleChooser.tr().common.button.yes,
                          PSAssets.assets().common.accept.get(),
                          PSAssets.assets().font(45),
                          PSAssets.Colors.WHITE,
                          new ChangeListener() {
                              @Override
                              public void changed(ChangeEvent event,
                                                  Actor actor) {
                                  // The result is set before close(), so code that runs when the
                                  // dialog closes sees the choice.
                                  setResult(true);
                                  close();
                              }
                          }));

        add(UI.newTextButton(LocaleChooser.tr().common.button.no,
                          PSAssets.assets().common.cancel.get(),
                          PSAssets.assets().font(45),
                          PSAssets.Colors.WHITE,
                          new ChangeListener() {
                              @Override
                              public void changed(ChangeEvent event,
                                                  Actor actor) {
                                  setResult(false);
                                  close();
                              }
                          }));

        pack();
    }

    /**
     * This returns false unless Yes was pressed.
     */
    public boolean getResult() {
        return result;
    }

    private void setResult(boolean result) {
        this.result = result;
    }

    /**
     * It returns this so a call can be chained right after the constructor.
     */
    public ConfirmDialog setTitle(String title) {
        this.title.setText(title);
        return this;
    }
}
