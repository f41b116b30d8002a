package com.drarevik.telrevo.android.domino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarevik.telrevo.android.AndroidExternalActions;
import com.drarevik.telrevo.android.gfx.ExternalActions.TelrevoConnectionError;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.device.Device;
import com.drarevik.telrevo.device.DeviceRunner;
import com.drarevik.telrevo.stubs.server.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The start, from the launcher to the login screen and its buttons. */
@RunWith(DeviceRunner.class)
public class StartTest {

	@Test
	public void startShowsTheLoginScreenWithItsButtons() throws Exception {
		StandInServers.start();
		Device device = new Device(new GameScene());
		device.start(MainActivity.class);

		assertTrue(device.until(() -> device.where().equals("LoginScreen"), 120));
		// Login must be present as a button, not only as text; the 30 seconds cover it appearing
		// after the screen itself.
		assertTrue(device.until(() -> device.find("Login") != null && device.find("Login").kind.equals("button"), 30));
		// no session yet: the platform stand-in answered the status check
		AndroidExternalActions<?> actions = (AndroidExternalActions<?>) PSApplication.getInstance().getExternalActions();
		// With no session, the answered status check leaves INVALID_SESSION as the login process's
		// error.
		assertEquals(TelrevoConnectionError.INVALID_SESSION, actions.getConnectionHelper().getTelrevoLoginProcess().getError());
	}
}
