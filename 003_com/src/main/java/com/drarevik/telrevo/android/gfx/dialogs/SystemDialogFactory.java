/*
 * Static helpers that build a SystemDialog with one or two text buttons, all using the accept
 * button background. Each button closes its dialog first and then runs the given Runnable. The
 * named variants differ only in their button labels and default actions: NOOP for plain dismissal
 * and EXIT to quit the application.
 */
package com.drarevik.telrevo.android.gfx.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.drarevik.telrevo.android.gfx.actors.UI;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;

public class SystemDialogFactory {

	private static final int BUTTON_TEXT_SIZE = 28;

	/**
	 * Used when a button only needs to dismiss the dialog.
	 */
	private static final Runnable NOOP = new Runnable() {
		@Override
		public void run() {
		}
	};

	private static final Runnable EXIT = new Runnable() {
		@Override
		public void run() {
			// Ends the application through libGDX.
			Gdx.app.exit();
		}
	};

	/**
	 * Behaves the same as acceptDialog with an action.
	 */
	public static SystemDialog SystemDialog(String message, Runnable runnable) {
		return singleButtonDialog(message, LocaleChooser.tr().common.button.accept, runnable);
	}

	public static SystemDialog acceptDialog(final String message) {
		return acceptDialog(message, NOOP);
	}

	public static SystemDialog acceptDialog(final String message, Runnable onAccept) {
		return singleButtonDialog(message, LocaleChooser.tr().common.button.accept, onAccept);
	}

	public static SystemDialog singleButtonDialog(final String message, final String buttonText, final Runnable buttonAction) {
		// Final so that the button listener can close this dialog.
		final SystemDialog result = new SystemDialog(message);

		Button acceptButton = UI.newTextButton(buttonText, PSAssets.assets().common.accept.get(), PSAssets.assets().font(BUTTON_TEXT_SIZE), PSAssets.Colors.WHITE,
				new ChangeListener() {
			@Override public void changed(ChangeEvent event, Actor actor) {
				// The dialog closes before the action runs, so the action can open another dialog.
				result.close();
				buttonAction.run();
			}
		});

		result.setButtons(acceptButton);

		return result;
	}

	/**
	 * The second button quits the application.
	 */
	public static SystemDialog confirmOrExitDialog(String message, Runnable onAccept) {
		return twoButtonDialog(message, LocaleChooser.tr().common.button.accept, onAccept, LocaleChooser.tr().common.exit, EXIT);
	}

	public static SystemDialog retryOrExitDialog(final String message, final Runnable retry) {
		return retryDialog(message, retry, LocaleChooser.tr().common.exit, EXIT);
	}

	/**
	 * Accept only dismisses the dialog, while retry runs the given Runnable.
	 */
	public static SystemDialog retryOrAcceptDialog(String message, Runnable retry) {
		return retryDialog(message, retry, LocaleChooser.tr().common.button.accept, NOOP);
	}

	public static SystemDialog retryDialog(final String message, final Runnable retry, final String secondButtonText, final Runnable secondButtonAction) {
		return twoButtonDialog(message, LocaleChooser.tr().common.button.retry, retry, secondButtonText, secondButtonAction);
	}

	public static SystemDialog twoButtonDialog(final String message, final String firstButtonText, final Runnable firstButtonAction,
			final String secondButtonText, final Runnable secondButtonAction) {

		// The buttons are passed in order, so the first one sits on the left of the footer and the
		// second on the right.
		final SystemDialog result = new SystemDialog(message);

		Button retryButton = UI.newTextButton(firstButtonText, PSAssets.assets().common.accept.get(),
				PSAssets.assets().font(BUTTON_TEXT_SIZE), PSAssets.Colors.WHITE,
				new ChangeListener() {
			@Override public void changed(ChangeEvent event, Actor actor) {
				result.close();
				firstButtonAction.run();
			}
		});

		Button exitbutton = UI.newTextButton(secondButtonText, PSAssets.assets().common.accept.get(),
				PSAssets.assets().font(BUTTON_TEXT_SIZE), PSAssets.Colors.WHITE,
				new ChangeListener() {
			@Override public void changed(ChangeEvent event, Actor actor) {
				result.close();
				secondButtonAction.run();
			}
		});

		result.setButtons(retryButton, exitbutton);
		return result;
	}
}
