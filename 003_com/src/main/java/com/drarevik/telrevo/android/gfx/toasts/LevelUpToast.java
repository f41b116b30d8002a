/*
 * Shows a toast for reaching a new level: a localized title across three columns, then the level
 * number on a star background beside a table of benefit labels that spans two columns, then a
 * three-column vertical spacer. The constructor hands the toast to the ToastManager as its last
 * step, so building the toast is enough to queue it.
 */
package com.drarevik.telrevo.android.gfx.toasts;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.modules.ToastManager;
import com.drarevik.telrevo.clients.ItemGameClientData;

public class LevelUpToast extends Toast {

	static boolean flag = false;

	public LevelUpToast(ToastManager toastManager, int newLevel, ItemGameClientData.Benefit[] benefits) {
		super(toastManager);
		addTitle(LocaleChooser.tr().toast.levelUp).colspan(3);
		layout.add(UI.background(
			UI.newLabel(
				"" + newLevel, PSAssets.assets().font(16), PSAssets.Colors.WHITE
			),
			PSAssets.assets().common.levelUpStar.get()
		));

		Table benefitsTable = new Table();
		for (ItemGameClientData.Benefit ben: benefits) {
			Label label = benefitLabel(ben, 16);
			// Benefits that benefitLabel cannot describe come back as null and are skipped.
			if (label != null) {
				benefitsTable.row();
				benefitsTable.add(label);
			}
		}

		layout.add(benefitsTable).colspan(2).expandY().fill();
		addVSpacer(3);
		layout.pack();
		getToastManager().addToast(this);
	}

}
