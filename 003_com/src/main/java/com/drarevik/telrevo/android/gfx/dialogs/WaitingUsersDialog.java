/*
 * A closable dialog for the waiting-users screen, built entirely by the base class. The
 * constructor passes it this screen's background, the shared dim overlay, the close button and a
 * set of scaled spacing and size values. It loads its own asset group after the base class's
 * assets and unloads it before them.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.drarevik.telrevo.android.gfx.assets.PSAssets;

public class WaitingUsersDialog extends BaseClosableDialog {

    public WaitingUsersDialog() {
        // All size and offset arguments go through scaleX or scaleY, so they follow the current
        // screen scale rather than raw pixels.
        super(false,
                PSAssets.assets().waitingUsers.backgrounds.bg,
                PSAssets.assets().common.dialogDim,
                PSAssets.assets().waitingUsers.buttons.close,
                PSAssets.assets().scaleX(60),
                PSAssets.assets().scaleY(60),
                PSAssets.assets().scaleY(45),
                PSAssets.assets().scaleY(50),
                PSAssets.assets().scaleX(1760),
                PSAssets.assets().scaleY(1100));

        pack();
    }

    @Override
    protected boolean needsLoadAssets() {
        return true;
    }

    @Override
    protected void prepareLoadAssets() {
        super.prepareLoadAssets();
        PSAssets.assets().waitingUsers.prepareLoad();
    }

    @Override
    protected void prepareUnloadAssets() {
        PSAssets.assets().waitingUsers.unload();
        super.prepareUnloadAssets();
    }
}
