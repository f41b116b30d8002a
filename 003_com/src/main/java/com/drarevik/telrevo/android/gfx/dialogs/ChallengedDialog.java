/*
 * Builds a cloud dialog that asks the player to accept or decline a challenge. It shows a title, a
 * message, the inviter's nickname with the player count and formatted bet, a request line, and two
 * buttons. Each button's listener stores its fixed answer and closes the dialog. Callers read
 * getResult() afterwards, which stays false unless Accept was pressed.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.drarevik.telrevo.android.gfx.actors.MultiLabel;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.utils.FormatUtils;

public class ChallengedDialog extends CloudDialog {

    private boolean result = false;

    public ChallengedDialog(User inviter, int players, int bet) {
        // Every cell expands and spans two columns, so the text rows sit centred above the two
        // button columns that come later.
        defaults().expand().colspan(2);

        add(UI.newLabel(LocaleChooser.tr().challengedDialog.title, PSAssets.assets().font(50),
                        PSAssets.Colors.LIGHT_BLUE));
        row();

        add(new MultiLabel.Builder(
                PSAssets.assets().common.fredoka, PSAssets.Colors.DARK_BLUE)
                .segment(LocaleChooser.tr().challengedDialog.message[0], 30)
                .segment(LocaleChooser.tr().challengedDialog.message[1], 40).build());
        row();

        // The second row is built as challenge[1] + players + challenge[2] + bet + challenge[3];
        // for example, 4 players and a bet of 1000 (formatted by FormatUtils.number) fill its two
        // slots.
        add(new MultiLabel.Builder(PSAssets.assets().font(24), PSAssets.Colors.LIGHT_BLUE)
                .segment(inviter.getNickname() +
                         LocaleChooser.tr().challengedDialog.challenge[0]).lineBreak()
                .segment(LocaleChooser.tr().challengedDialog.challenge[1] + players +
                         LocaleChooser.tr().challengedDialog.challenge[2] +
                         FormatUtils.number(bet) +
                         LocaleChooser.tr().challengedDialog.challenge[3]).build());
        row();

        add(new MultiLabel.Builder(PSAssets.assets().font(30), PSAssets.Colors.DARK_BLUE)
                .segment(LocaleChooser.tr().challengedDialog.request[0])
                .segment(LocaleChooser.tr().challengedDialog.request[1], PSAssets.Colors.ORANGE)
                .segment(LocaleChooser.tr().challengedDialog.request[2]).build());
        // Resetting the colspan to 1 gives Accept and Cancel one column each, side by side.
        row().colspan(1);

        add(UI.newTextButton(LocaleChooser.tr().common.button.accept, PSAssets.assets().common
                                 .accept.get(), PSAssets.assets().font(24), PSAssets.Colors.WHITE,
                             new ResultListener(true)));
        add(UI.newTextButton(LocaleChooser.tr().common.button.cancel, PSAssets.assets().common
                                 .cancel.get(),
                             PSAssets.assets().font(24), PSAssets.Colors.WHITE, new ResultListener(false)));

        // pack() sizes the dialog to the preferred size of all rows added above.
        pack();
    }

    public boolean getResult() {
        return result;
    }

    private void setResult(boolean result) {
        this.result = result;
    }

    /**
     * Each instance carries the answer for its own button, so one class serves both buttons.
     */
    private class ResultListener extends ChangeListener {

        private boolean result;

        private ResultListener(boolean result) {
            this.result = result;
        }

        @Override public void changed(ChangeEvent event, Actor actor) {
            // The result is stored before close(), so any code that reacts to the close already
            // sees the player's choice.
            ChallengedDialog.this.setResult(result);
            ChallengedDialog.this.close();
        }
    }
}
