/*
 * Base dialog that fills its parent with the square background, or its flipped variant, over the
 * common dim layer.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.drarevik.telrevo.android.gfx.assets.PSAssets;

public class FullScreenDialog extends BaseDialog {

  public FullScreenDialog() {
    this(false);
  }

  public FullScreenDialog(boolean flipped) {
    super(flipped ? PSAssets.assets().common.squareBackgroundFlipped : PSAssets.assets().common.squareBackground, PSAssets.assets().common.dialogDim);
    setFillParent(true);
  }
}
