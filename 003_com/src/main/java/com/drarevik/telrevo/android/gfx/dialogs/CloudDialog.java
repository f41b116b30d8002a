/*
 * Builds a base dialog with the cloud background and paddings scaled from a 1920×1280 reference
 * layout. It calls a hook that subclasses can override to add extra content.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.drarevik.telrevo.android.gfx.assets.PSAssets;

public class CloudDialog extends BaseDialog {

    public CloudDialog() {
        super(PSAssets.assets().common.cloudBackground,
              PSAssets.assets().common.dialogDim,
              PSAssets.assets().scaleX(PAD_LEFT_1920),
              PSAssets.assets().scaleX(PAD_RIGHT_1920),
              PSAssets.assets().scaleY(PAD_TOP_1280),
              PSAssets.assets().scaleY(PAD_BOTTOM_1280));

        cloudBuildExtra();
    }

    /**
     * The base constructor calls this hook, so an override runs before the subclass's own field
     * initialisers and constructor body.
     */
    protected void cloudBuildExtra() {
    }

    /**
     * These paddings are in reference pixels: top and bottom against a height of 1280, left and
     * right against a width of 1920.
     */
    static final float PAD_TOP_1280 = 165;
    static final float PAD_BOTTOM_1280 = 180;
    static final float PAD_LEFT_1920 = 245;
    static final float PAD_RIGHT_1920 = 320;
}
