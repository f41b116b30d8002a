/*
 * Builds an exit-confirmation dialog from its own image assets, with a label image above No and
 * Yes buttons. Its assets load after the base dialog's and unload before them. Each button records
 * its answer and closes the dialog. getResult() is false unless Yes was pressed.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.drarevik.telrevo.android.gfx.actors.PSButton;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;

public class ConfirmExitGameDialog extends BaseClosableDialog {

	private boolean result = false;

	public ConfirmExitGameDialog() {
		// Paddings and the close button position are given in reference pixels and scaled per
		// axis.
		super(false,
			  PSAssets.assets().confirmExitGame.bg,
			  PSAssets.assets().common.dialogDim,
			  PSAssets.assets().confirmExitGame.closeButton,
			  PSAssets.assets().scaleX(60),
			  PSAssets.assets().scaleX(60),
			  PSAssets.assets().scaleY(160),
			  PSAssets.assets().scaleY(120),
			  PSAssets.assets().scaleX(1480),
			  PSAssets.assets().scaleY(1030));
		buildLayout();
		pack();
	}

	@Override
	protected boolean needsLoadAssets() {
		return true;
	}

	@Override
	protected void prepareLoadAssets() {
		// The dialog's own assets are queued after the base's and released before them, mirroring
		// the load order.
		super.prepareLoadAssets();
		PSAssets.assets().confirmExitGame.prepareLoad();
	}

	@Override
	protected void prepareUnloadAssets() {
		PSAssets.assets().confirmExitGame.unload();
		super.prepareUnloadAssets();
	}

	private void buildLayout() {

		Image i = new Image(
				PSAssets.assets().confirmExitGame.exitGameLabel.get());
		// The label spans both button columns and sits in the top-right of its cell.
		add(i).expand().colspan(2).right().top();
		row();

		PSButton noButton =
				UI.newPSButton(PSAssets.assets().confirmExitGame.noButton.get(),
							   new ChangeListener() {
								   @Override
								   public void changed(ChangeEvent event,
													   Actor actor) {
									   setResult(false);
									   close();
								   }
							   });
		// No is added before Yes, so it takes the left column.
		add(noButton);

		PSButton yesButton =
				UI.newPSButton(PSAssets.assets().confirmExitGame.yesButton
									   .get(),
							   new ChangeListener() {
								   @Override
								   public void changed(ChangeEvent event,
													   Actor actor) {
									   // The result is stored before close(), so code that runs on
									   // close sees it.
									   setResult(true);
									   close();
								   }
							   });
		add(yesButton);
	}

	public boolean getResult() {
		return result;
	}

	private void setResult(boolean result) {
		this.result = result;
	}
}
