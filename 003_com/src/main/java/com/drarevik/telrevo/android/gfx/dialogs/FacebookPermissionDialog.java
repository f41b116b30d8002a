/*
 * Asks the player whether to grant a Facebook permission, showing a joined message, a smaller
 * notice and a row with a don't-show-again checkbox and no and yes buttons. Each button stores its
 * answer in result and then passes it to onResult, which subclasses implement; nothing here closes
 * the dialog. SHOW is a stored flag in the options file that defaults to true, and getShowAgain
 * reads the checkbox so callers can update it. The checkbox exists only once the constructor has
 * run buildForm.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.modules.Preferences;

public abstract class FacebookPermissionDialog extends BaseDialog
{
    /**
     * Stored under its key in the options file and true until set otherwise.
     */
    public static final Preferences.BoolPreference SHOW =
        new Preferences.BoolPreference(Preferences.FILE_OPTIONS, "showAskFacebookPermission", true);
    
    public abstract void onResult(final boolean accept);
    
    private CheckBox dontShowAgainCheckbox;
    
    /**
     * Stays false until a button is pressed.
     */
    private boolean result = false;

	public FacebookPermissionDialog() {
		// The padding constants are static, final and constant-initialized, so they can be used in
		// the super call even though they are declared at the end of the class.
		super(PSAssets.assets().facebookPermission.background, PSAssets.assets().common.dialogDim,
        	PSAssets.assets().scaleX(PAD_LEFT_1920),  PSAssets.assets().scaleX(PAD_RIGHT_1920),
        	PSAssets.assets().scaleY(PAD_TOP_1280), PSAssets.assets().scaleY(PAD_BOTTOM_1280));

        defaults().expand().fill();
        row();
        add(buildMessage());
        row();
        add(buildNotice());
        row();
        add(buildForm());

		this.pack();
	}
	
	@Override
	protected boolean needsLoadAssets()
	{
		return true;
	}
	
	@Override
	protected void prepareLoadAssets()
	{
		super.prepareLoadAssets();
		PSAssets.assets().facebookPermission.prepareLoad();
	}
	
	public boolean getShowAgain()
	{
		// A ticked checkbox means do not show again, so the value is inverted.
		return !dontShowAgainCheckbox.isChecked();
	}

	private Label buildMessage()
	{
		String msg = "";
		// Message lines are joined with newlines, for example a two-line array of A and B becomes
		// A newline B; an empty array gives an empty message.
		if(LocaleChooser.tr().facebookPermission.message.length > 0)
			msg = LocaleChooser.tr().facebookPermission.message[0];
		for(int i = 1; i < LocaleChooser.tr().facebookPermission.message.length; i++)
			msg += "\n" + LocaleChooser.tr().facebookPermission.message[i];
	    final Label result = UI.newLabel(msg, PSAssets.assets().font(22), PSAssets.Colors.DARK_BLUE, true);
	    result.setAlignment(Align.center);
	    return result;
	}

	private Label buildNotice()
	{
	    final Label result = UI.newLabel(LocaleChooser.tr().facebookPermission.notice,
	            PSAssets.assets().font(18), PSAssets.Colors.LIGHT_BLUE, true);
	    result.setAlignment(Align.center);
	    return result;
	}

	private Table buildForm()
	{
        // The checkbox field is assigned inside the argument list, so it is set while the row is
        // built.
        final Table result = UI.row(true, 1,
            dontShowAgainCheckbox = UI.newCheckbox(LocaleChooser.tr().common.doNotShowAgain,
                PSAssets.assets().common.checkbox.get(), PSAssets.assets().font(22),
                PSAssets.Colors.DARK_BLUE),
            UI.newTextButton(LocaleChooser.tr().common.button.no, PSAssets.assets().common.cancelMedium.get(),
                PSAssets.assets().font(26), PSAssets.Colors.WHITE, new ChangeListener()
                {
                    @Override
                    public void changed(final ChangeEvent event, final Actor actor)
                    {
                        // Storing the answer before the callback lets code inside onResult read
                        // the same value through getResult.
                        FacebookPermissionDialog.this.setResult(false);
                        FacebookPermissionDialog.this.onResult(FacebookPermissionDialog.this.getResult());
                    }
                }
            ),
            UI.newTextButton(LocaleChooser.tr().common.button.yes, PSAssets.assets().common.acceptMedium.get(),
                PSAssets.assets().font(26), PSAssets.Colors.WHITE, new ChangeListener()
                {
                    @Override
                    public void changed(final ChangeEvent event, final Actor actor)
                    {
                        FacebookPermissionDialog.this.setResult(true);
                        FacebookPermissionDialog.this.onResult(FacebookPermissionDialog.this.getResult());
                    }
                }
            )
        );
        // Starts unticked, so getShowAgain returns true unless the player ticks it.
        dontShowAgainCheckbox.setChecked(false);
        return result;
	}
	
	public void setResult(final boolean result)
	{
		this.result = result;
	}
	
	public boolean getResult()
	{
		return result;
	}
	
	protected static final float PAD_LEFT_1920 = 50F;
    protected static final float PAD_RIGHT_1920 = 50F;
    protected static final float PAD_TOP_1280 = 50F;
    protected static final float PAD_BOTTOM_1280 = 50F;
}
