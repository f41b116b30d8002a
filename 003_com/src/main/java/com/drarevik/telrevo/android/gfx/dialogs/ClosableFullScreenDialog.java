/*
 * Builds a closable dialog that fills its parent, with a square background, no padding and a close
 * button at a fixed scaled point.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.drarevik.telrevo.android.gfx.assets.PSAssets;

public class ClosableFullScreenDialog extends BaseClosableDialog {

    public ClosableFullScreenDialog(boolean flipped) {
        // The flipped flag picks a mirrored background and its matching close button together, so
        // the two never come from different sets.
        super(false,
              flipped ? PSAssets.assets().common.squareBackgroundFlipped
                      : PSAssets.assets().common.squareBackground,
              PSAssets.assets().common.dialogDim,
              flipped ? PSAssets.assets().common.squareCloseSwapped
                      : PSAssets.assets().common.squareClose,
              0, 0, 0, 0,
              PSAssets.assets().scaleX(CLOSE_X_1920),
              PSAssets.assets().scaleY(CLOSE_Y_1280));
        setFillParent(true);
    }

    /**
     * These are the close button's coordinates in the 1920×1280 reference layout.
     */
    static final float CLOSE_X_1920 = 1740;
    static final float CLOSE_Y_1280 = 1075;
}
