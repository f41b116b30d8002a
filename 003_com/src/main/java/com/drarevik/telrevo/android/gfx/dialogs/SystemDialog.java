/*
 * Shows a wrapped, centered message above a footer table that callers fill through setButtons, for
 * example SystemDialogFactory. The constructor builds both rows and packs, and setButtons packs
 * again after adding the buttons.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;

/** A dialog showing a message with a row of buttons below it. */
public class SystemDialog extends BaseDialog {

	/**
	 * The left and right paddings go through scaleX, and the top and bottom ones through scaleY,
	 * in the constructor.
	 */
	private static final float PAD_LEFT_1920 = 600f;
	private static final float PAD_RIGHT_1920 = 64f;
	private static final float PAD_TOP_1280 = 50f;
	private static final float PAD_BOTTOM_1280 = 100f;

	String message;

	Table footer;

	public SystemDialog(String message) {
		super(PSAssets.assets().common.systemDialogBackground, PSAssets.assets().common.dialogDim,
				PSAssets.assets().scaleX(PAD_LEFT_1920),
				PSAssets.assets().scaleX(PAD_RIGHT_1920),
				PSAssets.assets().scaleY(PAD_TOP_1280),
				PSAssets.assets().scaleY(PAD_BOTTOM_1280));
		this.message = message;
		add(buildMessageLabel()).expand().fill();
		row();
		footer = buildFooter();
		add(footer).fill();
		pack();
	}


	private Table buildFooter() {
		Table result = new Table();
		// Every cell expands, so the buttons share the footer width evenly.
		result.defaults().expand();
		return result;
	}

	private Label buildMessageLabel() {
		Label result = UI.newLabel(message, PSAssets.assets().font(28), PSAssets.Colors.DARK_BLUE);
		result.setWrap(true);
		result.setAlignment(Align.center);
		return result;
	}

	public void setButtons(Button ...buttons) {
		// The first button is left-aligned in its cell and every later one right-aligned; a second
		// call appends to the same footer.
		boolean first=true;
		for (Button button : buttons) {
			if (first) {
				first = false;
				footer.add(button).left();
			}
			else footer.add(button).right();
		}
		pack();
	}

}
