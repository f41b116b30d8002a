package com.drarevik.telrevo.android.domino;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drarevik.telrevo.device.Device;
import com.drarevik.telrevo.stubs.server.StandInServers;
import com.facebook.Session;

import java.io.IOException;
import java.net.URL;

import org.junit.After;
import org.junit.Before;

/** Set-up shared by LoginTest and ConnectionTest: the game started on the device, at its login buttons. */
abstract class LoginFlow {

	static final String PASSWORD = "abc12x";
	static int accounts = 0;
	Device device;

	@Before
	public void start() throws Exception {
		StandInServers.start();
		device = new Device(new GameScene());
		device.start(MainActivity.class);
		assertTrue(device.until(() -> device.find("register-btn") != null, 120));
	}

	/** The stand-ins' switches and the sign-in stand-in's session outlive a test. */
	@After
	public void reset() {
		StandInServers.maintenance = false;
		StandInServers.sessionExpired = false;
		StandInServers.minClientVersion = -1;
		Session.getActiveSession().closeAndClearTokenInformation();
	}

	/** A new e-mail address; with made true, its account is made on the platform, as another device would. */
	static String email(boolean made) throws IOException {
		String email = "p" + ++accounts + "@ex.com";
		if (made) new URL("https://" + StandInServers.GAME_HOST + ":" + StandInServers.PLATFORM_PORT
				+ "/api/platform/register/domino/android?password=" + PASSWORD + "&username=P" + accounts + "&email=" + email).openStream().close();
		return email;
	}

	void fill(String field, String text) {
		assertNotNull(field, device.tap(field));
		assertTrue(device.type(text));
	}

	boolean shows(String where) {
		return device.until(() -> device.where().startsWith(where), 60);
	}

	boolean lobby() {
		return shows("GenericLobbyScreen");
	}

	/** The LoginDialog, which keeps the last e-mail that logged in. */
	void logIn(String email, String password) {
		device.tap("Login");
		assertTrue(device.until(() -> device.find("Password") != null, 15));
		if (device.find(email) == null) fill("example@email.com", email);
		fill("Password", password);
		device.tap("login-btn-en");
	}
}
