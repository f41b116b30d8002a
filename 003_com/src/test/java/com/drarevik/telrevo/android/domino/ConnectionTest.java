package com.drarevik.telrevo.android.domino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.drarevik.telrevo.android.gfx.ConnectionState;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.device.DeviceRunner;
import com.drarevik.telrevo.stubs.server.StandInServers;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Connection trouble, through the server stand-in's switches. */
@RunWith(DeviceRunner.class)
public class ConnectionTest extends LoginFlow {

	boolean ready() {
		return device.until(() -> PSApplication.getInstance().getConnectionManager().getState() == ConnectionState.READY, 60);
	}

	/** The system popup with the message shows over the screen; the button is tapped. */
	void popup(String screen, String message, String button) {
		assertTrue(device.until(() -> device.where().equals(screen + " + SystemDialog") && device.find(message) != null, 60));
		device.tap(button);
		assertTrue(device.until(() -> device.find(message) == null, 10));
	}

	@Test
	public void aDroppedConnectionReconnects() {
		device.tap("facebook-login-btn");
		assertTrue(lobby() && ready());
		StandInServers.dropGameConnections();
		popup("GenericLobbyScreen", "You have lost your connection", "Accept");
		assertTrue(ready());
		assertTrue(device.where().startsWith("GenericLobbyScreen"));
	}

	@Test
	public void maintenanceShowsItsPopupAndRetryConnects() {
		StandInServers.maintenance = true;
		device.tap("facebook-login-btn");
		assertTrue(device.until(() -> device.find("under maintenance") != null, 60));
		StandInServers.maintenance = false;
		popup("LoginScreen", "under maintenance", "Retry");
		assertTrue(lobby());
	}

	/** On reconnecting after a drop (a server update while online), then at the next login. */
	@Test
	public void anOldVersionShowsItsPopupAndTheStoreLink() throws IOException {
		device.tap("facebook-login-btn");
		assertTrue(lobby() && ready());
		StandInServers.minClientVersion = 20000;
		StandInServers.dropGameConnections();
		popup("GenericLobbyScreen", "You have lost your connection", "Accept");
		upgrade();
		logIn(email(true), PASSWORD);
		upgrade();
	}

	/** The upgrade popup over the login screen; its Accept opens the store's page. */
	void upgrade() {
		popup("LoginScreen", "Please upgrade", "Accept");
		List<Intent> outside = device.takeOutside();
		assertEquals(1, outside.size());
		assertEquals(Intent.ACTION_VIEW, outside.get(0).getAction());
		assertEquals("market://details?id=com.drarevik.telrevo.android", outside.get(0).getDataString());
		assertTrue(device.until(() -> device.find("register-btn") != null, 30));
	}

	/** At the first login, then in the lobby (over a reconnection). */
	@Test
	public void anExpiredSessionGoesBackToLoginWithItsPopup() {
		StandInServers.sessionExpired = true;
		device.tap("facebook-login-btn");
		popup("LoginScreen", "session has expired", "Accept");
		device.waitFor(2); // the login screen it replaced is gone
		StandInServers.sessionExpired = false;
		device.tap("facebook-login-btn");
		assertTrue(lobby() && ready());
		StandInServers.sessionExpired = true;
		StandInServers.dropGameConnections();
		popup("GenericLobbyScreen", "You have lost your connection", "Accept");
		popup("LoginScreen", "session has expired", "Accept");
		assertTrue(device.until(() -> device.find("facebook-login-btn") != null, 30));
	}
}
