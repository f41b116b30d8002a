package com.drarevik.telrevo.android.domino;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.dialogs.BaseDialog;
import com.drarevik.telrevo.android.gfx.screens.BaseScreen;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.device.Device;

/**
 * What the game shows, for the device: the current screen's stage (dialogs and toasts live in it), and
 * the names of the screen and of the dialogs open on it.
 */
public class GameScene implements Device.Scene {

	private static BaseScreen<?> screen() {
		PSApplication<?> app = PSApplication.getInstance();
		return app == null ? null : app.getScreenManager().getCurrentScreen();
	}

	/** The next test shares this one's statics: this game's client is silenced. */
	public static void quit() {
		PSApplication<?> app = PSApplication.getInstance();
		RankingClient client = app == null ? null : app.getClient();
		if (client != null) {
			client.clearHandlers();
			client.disconnect(false);
		}
	}

	@Override
	public Stage stage() {
		BaseScreen<?> screen = screen();
		return screen == null ? null : screen.getStage();
	}

	@Override
	public String name() {
		BaseScreen<?> screen = screen();
		if (screen == null) return "loading";
		StringBuilder name = new StringBuilder(screen.getClass().getSimpleName());
		dialogs(screen.getStage().getRoot(), name);
		return name.toString();
	}

	private static void dialogs(Actor actor, StringBuilder name) {
		if (!actor.isVisible()) return;
		if (actor instanceof BaseDialog) {
			Class<?> type = actor.getClass();
			while (type.isAnonymousClass()) type = type.getSuperclass();
			name.append(" + ").append(type.getSimpleName());
		}
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) dialogs(child, name);
		}
	}
}
