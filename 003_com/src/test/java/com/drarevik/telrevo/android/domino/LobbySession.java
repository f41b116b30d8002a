package com.drarevik.telrevo.android.domino;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.locale.LocaleChooser;
import com.drarevik.telrevo.android.gfx.locale.PSLocale;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.device.Device;
import com.drarevik.telrevo.device.DeviceRunner;
import com.drarevik.telrevo.stubs.server.StandInServers;
import com.facebook.Session;

import java.util.List;

import org.junit.After;
import org.junit.runner.RunWith;

/** The lobby jobs' common steps: the game from its start, logged in through the login screen. */
@RunWith(DeviceRunner.class)
public abstract class LobbySession {

	protected Device device;

	/** Starts the game and logs in with the sign-in stand-in; the lobby shows. */
	protected void facebookLogin() throws Exception {
		start();
		tap("facebook-login-btn");
		lobby();
	}

	/** Starts the game and signs up a new account by e-mail; the lobby shows. */
	protected void signUp() throws Exception {
		start();
		register();
		lobby();
	}

	/** On the login screen: signs up a new account by e-mail. */
	protected void register() {
		tap("register-btn");
		String id = Long.toString(System.nanoTime() % 100000000L, 36);
		type(tr().signUp.exampleMail, "p" + id + "@example.com");
		type(tr().signUp.name, "P" + id);
		type(tr().signUp.password, "domino42");
		tap("create");
	}

	/** The game from the launcher, on its login screen. */
	protected void start() throws Exception {
		StandInServers.start();
		Session.getActiveSession().closeAndClearTokenInformation(); // the stand-in's session outlives a test

		device = new Device(new GameScene());
		device.start(MainActivity.class);
		assertTrue(device.until(() -> device.find("facebook-login-btn") != null, 120));
		device.waitFor(2);
	}

	protected void lobby() {
		assertTrue(device.where() + ": " + device.screen(), device.until(() -> device.where().startsWith("GenericLobbyScreen"), 60));
		device.waitFor(2);
	}

	protected static PSLocale tr() {
		return LocaleChooser.tr();
	}

	protected static RankingClient client() {
		return PSApplication.getInstance().getClient();
	}

	/** Waits for the text (line breaks as spaces) and taps it. */
	protected Device.Item tap(String text) {
		Device.Item item = device.tap(text.replace('\n', ' '));
		assertNotNull(text + " not shown in " + device.where() + ": " + device.screen(), item);
		device.waitFor(1);
		return item;
	}

	/** Taps the front-most item with exactly that text. */
	protected void tapFront(String text) {
		Device.Item front = null;
		for (Device.Item item : device.screen()) if (item.text.equalsIgnoreCase(text)) front = item;
		assertNotNull(text + " not shown: " + device.screen(), front);
		device.tap(front.x, front.y);
		device.waitFor(1);
	}

	protected void type(String field, String text) {
		tap(field);
		assertTrue(device.type(text));
	}

	/** Asserts that the text shows within the seconds. */
	protected void shows(String text, double seconds) {
		check(text, device.until(() -> device.find(text.replace('\n', ' ')) != null, seconds));
	}

	/** Asserts that the screen, dialog or activity shows within the seconds. */
	protected void at(String where, double seconds) {
		check(where, device.until(() -> device.where().contains(where), seconds));
	}

	protected void check(String what, boolean holds) {
		assertTrue(what + " not in " + device.where() + ": " + device.screen(), holds);
	}

	/** The next test shares this one's statics: this game's client is silenced. */
	@After
	public void quit() {
		GameScene.quit();
	}

	/** Touches the front-most slider shown, at that fraction of its length. */
	protected void slide(float fraction) {
		List<Slider> sliders = GameScene.actors(Slider.class);
		assertFalse(sliders.isEmpty());
		Vector2 at = GameScene.screen(sliders.get(sliders.size() - 1), fraction);
		device.tap(Math.round(at.x), Math.round(at.y));
	}
}
