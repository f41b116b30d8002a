/*
 * Shows a toast of plain text, with an optional title, where each message string becomes its own
 * wrapped, centred white label on its own row. The shorter constructors pass a null title or wrap
 * a single message into a one-element array. The full constructor builds the layout and then hands
 * the toast to the ToastManager.
 */
package com.drarevik.telrevo.android.gfx.toasts;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.modules.ToastManager;

public class TextToast extends Toast {

	public TextToast(ToastManager toastManager, String message) {
		this(toastManager, null, message);
	}

	public TextToast(ToastManager toastManager, String[] message) {
		this(toastManager, null, message);
	}

	public TextToast(ToastManager toastManager, String title, String message) {
		this(toastManager, title, new String[] {message});
	}

	public TextToast(ToastManager toastManager, String title, String[] message) {
		super(toastManager);
		if (title != null) {
			addTitle(title);
		}

		BitmapFont font = PSAssets.assets().font(20);
		layout.row();
		for (String line: message) {
			Label l = UI.newLabel(line, font, PSAssets.Colors.WHITE, true);
			// Each line's cell expands and fills, and the label's own alignment centres the
			// wrapped text inside that cell.
			layout.add(l).expand().fill();
			l.setAlignment(Align.center);
			layout.row();
		}
		layout.pack();
		getToastManager().addToast(this);
	}
}
