/*
 * Builds a tap-to-dismiss info box with up to three stacked text lines, each added only when its
 * string is non-null. The first line uses a larger font than the other two. Any click on the
 * dialog closes it.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;

public class CreateGameInfoBoxDialog extends BaseDialog {
	
	public CreateGameInfoBoxDialog(String text, String text2, String text3) {
		// The background and dim drawables come from shared assets. The four scaled values are
		// passed through to the base dialog, scaled to the screen on each axis.
		super(PSAssets.assets().common.infoBoxBackground, PSAssets.assets().common.dialogDim, 
				PSAssets.assets().scaleX(120), PSAssets.assets().scaleX(75), 
				PSAssets.assets().scaleY(80), PSAssets.assets().scaleY(110));
		
		defaults().expand();
		
		if (text != null) {
			Label questionLabel = UI.newLabel(text, PSAssets.assets().font(14), PSAssets.Colors.DARK_BLUE);
			questionLabel.setAlignment(0);
			add(questionLabel);
			
			row();
		}
		
		if (text2 != null) {
			Label questionLabel = UI.newLabel(text2, PSAssets.assets().font(12), PSAssets.Colors.DARK_BLUE);
			questionLabel.setAlignment(0);
			if(text3 != null) {
				add(questionLabel).bottom();
			} else {
				add(questionLabel);
			}
			
			row();
		}
		
		if (text3 != null) {
			Label questionLabel = UI.newLabel(text3, PSAssets.assets().font(12), PSAssets.Colors.DARK_BLUE);
			questionLabel.setAlignment(0);
			if(text2 != null) {
				add(questionLabel).top();
			} else {
				add(questionLabel);
			}
		}
		
		pack();
		
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				close();
			}
		});
		
	}
}
