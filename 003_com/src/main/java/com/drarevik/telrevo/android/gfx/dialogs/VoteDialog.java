/*
 * A rating prompt made of a title, a thank-you line with an image, a message with vote and decline
 * buttons, and a "do not show again" checkbox. Either button stores a boolean result and closes
 * the dialog. Callers then read getResult and getShowAgain, and SHOW exposes a stored boolean
 * option (default true) under the key "showVote" in the options file. The dialog's vote asset
 * group is loaded and unloaded around the base class's own assets.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.drarevik.telrevo.android.gfx.actors.MultiLabel;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.modules.Preferences;

public class VoteDialog extends CloudDialog {
    private static final int MEDIUM_FONT_SIZE = 26;

    public static final Preferences.BoolPreference SHOW = new Preferences.BoolPreference(Preferences.FILE_OPTIONS, "showVote", true);

    /**
     * Stays false unless a button sets it, so closing the dialog by other means reads as a
     * decline.
     */
    private boolean result = false;

    private CheckBox dontShowAgainCheckbox;

    public VoteDialog() {
        // Every cell added below expands, spreading the four rows over the dialog's space.
        defaults().expand();

        add(UI.newLabel(LocaleChooser.tr().vote.title, PSAssets.assets().font(50), PSAssets.Colors.LIGHT_BLUE));
        row();
        add(UI.row(false, 1,
                UI.newLabel(LocaleChooser.tr().vote.thanksForPlaying, PSAssets.assets().font(MEDIUM_FONT_SIZE), PSAssets.Colors.DARK_BLUE),
                new Image(PSAssets.assets().vote.telrevo.get())));

        row();

        // The message shows three colored segments, with the five-stars phrase in orange, above a
        // row holding the vote and no-thanks buttons. Each button carries its own ResultListener
        // value.
        add(UI.background(UI.col(true, 1,
                new MultiLabel.Builder(PSAssets.assets().font(MEDIUM_FONT_SIZE)).color(PSAssets.Colors.LIGHT_BLUE)
                        .segment(LocaleChooser.tr().vote.helpIfLiked + " ").lineBreak()
                        .color(PSAssets.Colors.ORANGE).segment(LocaleChooser.tr().vote.with5Stars + " ").color(PSAssets.Colors.LIGHT_BLUE).segment(LocaleChooser.tr().vote.ourGame).build(),
                UI.rowExpand(8,
                        UI.newTextButton(LocaleChooser.tr().vote.voteButton, PSAssets.assets().vote.accept.get(), PSAssets.assets().font(50), PSAssets.Colors.WHITE, new ResultListener(true)),
                        UI.newTextButton(LocaleChooser.tr().common.button.noThanks, PSAssets.assets().vote.cancel.get(), PSAssets.assets().font(30), PSAssets.Colors.WHITE, new ResultListener(false)))),
                PSAssets.assets().vote.messageBackground.get(), true));

        row();

        dontShowAgainCheckbox = UI.newCheckbox(LocaleChooser.tr().common.doNotShowAgain, PSAssets.assets().common.checkbox.get(), PSAssets.assets().font(MEDIUM_FONT_SIZE), PSAssets.Colors.DARK_BLUE);
        add(dontShowAgainCheckbox);

        pack();
    }

    @Override
    protected boolean needsLoadAssets() {
        return true;
    }

    @Override
    protected void prepareLoadAssets() {
        // Super is prepared before the vote group, and the vote group is unloaded before super.
        super.prepareLoadAssets();
        PSAssets.assets().vote.prepareLoad();
    }

    @Override
    protected void prepareUnloadAssets() {
        PSAssets.assets().vote.unload();
        super.prepareUnloadAssets();
    }

    public boolean getResult() {
        return result;
    }

    private void setResult(boolean result) {
        this.result = result;
    }

    public boolean getShowAgain() {
        // Inverted from the checkbox: checked means the dialog should not be shown again, so this
        // returns false.
        return !dontShowAgainCheckbox.isChecked();
    }

    /**
     * Binds a fixed boolean to a button so both buttons share one listener type.
     */
    private class ResultListener extends ChangeListener {

        private boolean result;

        private ResultListener(boolean result) {
            this.result = result;
        }

        @Override
        public void changed(ChangeEvent event, Actor actor) {
            // The result is stored before close() is called, so it is already set by the time the
            // dialog closes.
            setResult(result);
            close();
        }
    }
}
