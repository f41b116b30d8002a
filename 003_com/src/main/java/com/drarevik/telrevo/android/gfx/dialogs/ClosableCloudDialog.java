/*
 * Builds a closable dialog with the cloud background, reusing CloudDialog's paddings and placing
 * the close button at a fixed point. All values are scaled from a 1920×1280 layout.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.drarevik.telrevo.android.gfx.assets.PSAssets;

public class ClosableCloudDialog extends BaseClosableDialog {

    public ClosableCloudDialog() {
        super(true,
              PSAssets.assets().common.cloudBackground,
              PSAssets.assets().common.dialogDim,
              PSAssets.assets().common.cloudClose,
              PSAssets.assets().scaleX(CloudDialog.PAD_LEFT_1920),
              PSAssets.assets().scaleX(CloudDialog.PAD_RIGHT_1920),
              PSAssets.assets().scaleY(CloudDialog.PAD_TOP_1280),
              PSAssets.assets().scaleY(CloudDialog.PAD_BOTTOM_1280),
              PSAssets.assets().scaleX(CLOSE_X_1920),
              PSAssets.assets().scaleY(CLOSE_Y_1280));
    }

  /**
   * These are the close button's coordinates in the 1920×1280 reference layout; the constructor
   * scales them to the screen.
   */
  static final float CLOSE_X_1920 = 1530;
  static final float CLOSE_Y_1280 = 594;
}
