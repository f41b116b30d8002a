package com.drarevik.telrevo.android.domino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.drarevik.telrevo.android.gfx.ExternalActions.LoginService;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.device.DeviceRunner;
import com.drarevik.telrevo.stubs.server.StandInServers;
import com.facebook.Session;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Sign up, log in with e-mail or Facebook, recover the password, auto-login, back and exit. */
@RunWith(DeviceRunner.class)
public class LoginTest extends LoginFlow {

	/** The LoginErrorDialog with the message shows; a tap closes it. */
	void error(String message) {
		// Waits up to 30 seconds for the error dialog to be the front-most one and to carry this
		// message; the message is then tapped, and the 5-second wait confirms the dialog closed
		// before the test goes on.
		assertTrue(device.until(() -> device.where().endsWith("LoginErrorDialog") && device.find(message) != null, 30));
		device.tap(message);
		assertTrue(device.until(() -> !device.where().contains("LoginErrorDialog"), 5));
	}

	/**
	 * Fills the sign-up dialog's fields, found by their placeholder texts, then taps create; the
	 * caller must already have opened the dialog with register-btn.
	 */
	void signUp(String email, String name, String password) {
		fill("example@email.com", email);
		fill("Name", name);
		fill("Password", password);
		device.tap("create-btn-en");
	}

	@Test
	public void signUpMakesTheAccountAndShowsTheLobby() throws IOException {
		device.tap("register-btn");
		// email(false) has just raised accounts, so "Ann" plus that number is the name the lobby
		// is then searched for.
		signUp(email(false), "Ann" + accounts, PASSWORD);
		assertTrue(lobby());
		assertNotNull(device.find("Ann" + accounts));
	}

	@Test
	public void signUpRefusesABadEmailAWeakPasswordAndARepeatedEmail() throws IOException {
		String taken = email(true);
		device.tap("register-btn");
		signUp(taken.replace("@ex.com", ""), "Bea", "abc");
		error("The email is not valid");
		// The e-mail field is found by its current text "p3", and the typed "@ex.com" is appended
		// to it, which gives the taken address again.
		fill(taken.replace("@ex.com", ""), "@ex.com"); // the e-mail field: the taken address now
		device.tap("create-btn-en");
		error("The password must be at least 5 characters");
		// The password field shows three stars for "abc"; appending "12x" gives "abc12x", the same
		// as PASSWORD, so only the repeated e-mail remains to be refused.
		fill("***", "12x");
		device.tap("create-btn-en");
		assertNotNull(device.find(taken));
		error("E-mail already registered");
		// After a refusal the sign-up dialog stays open over the login screen.
		assertEquals("LoginScreen + SignUpDialog", device.where());
	}

	@Test
	public void logInWithEmailShowsTheLobby() throws IOException {
		logIn(email(true), PASSWORD);
		assertTrue(lobby());
	}

	@Test
	public void logInWithAWrongPasswordShowsTheServersError() throws IOException {
		// "abc12y" differs from PASSWORD only in its last character.
		logIn(email(true), "abc12y");
		error("Wrong e-mail or password");
		assertEquals("LoginScreen + LoginDialog", device.where());
	}

	@Test
	public void recoverPasswordSendsTheRequestAndShowsTheMessage() throws IOException {
		String email = email(true);
		device.tap("Login");
		device.tap("Forgot your password?");
		assertTrue(shows("LoginScreen + LoginPassRecoverDialog"));
		// "nobody" has no @, so the recovery dialog shows the same error as sign-up.
		fill("Email address", "nobody");
		device.tap("send-en");
		error("The email is not valid");
		fill("Email address", email);
		device.tap("send-en");
		assertTrue(shows("LoginScreen + DescriptionDialog"));
		assertNotNull(device.find("you will receive an e-mail"));
		assertTrue(device.until(() -> email.equals(StandInServers.recovery), 10));
	}

	@Test
	public void logInWithFacebookShowsTheLobby() {
		device.tap("facebook-login-btn");
		assertTrue(lobby());
		assertTrue(Session.getActiveSession().isOpened());
		assertEquals(LoginService.FACEBOOK, PSApplication.getInstance().getExternalActions().getDefaultLoginService());
	}

	@Test
	public void aSecondStartWithALiveSessionGoesStraightToTheLobby() throws IOException {
		logIn(email(true), PASSWORD);
		assertTrue(lobby());
		exit();
		device.start(MainActivity.class);
		// Waits for either outcome, so that a start ending at the login buttons fails on the next
		// line instead of after the full 120 seconds.
		assertTrue(device.until(() -> device.where().startsWith("GenericLobbyScreen") || device.find("register-btn") != null, 120));
		assertTrue(device.where().startsWith("GenericLobbyScreen"));
	}

	@Test
	public void backAsksAndExitsOnTheLoginScreenAndInTheLobby() throws IOException {
		// Exits from the login screen first, checking that back asks there too, then starts the
		// game again to log in.
		exit();
		device.start(MainActivity.class);
		assertTrue(device.until(() -> device.find("register-btn") != null, 120));
		logIn(email(true), PASSWORD);
		assertTrue(lobby());
		device.back();
		assertTrue(device.until(() -> device.where().endsWith("ConfirmDialog"), 10));
		// "No" must close the dialog and leave the game running in the lobby.
		device.tap("No");
		assertTrue(device.until(() -> !device.where().contains("ConfirmDialog"), 10));
		exit();
	}

	/** Back, then yes in the confirm dialog: the game exits. */
	void exit() {
		device.back();
		assertTrue(device.until(() -> device.where().endsWith("ConfirmDialog"), 10));
		device.tap("Yes");
		// The game has exited only once the device reports it.
		assertTrue(device.until(device::exited, 10));
	}
}
