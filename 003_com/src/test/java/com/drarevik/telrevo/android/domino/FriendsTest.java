package com.drarevik.telrevo.android.domino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarevik.telrevo.android.gfx.ExternalActions;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.stubs.server.LobbyCommands;
import com.facebook.Request;
import com.facebook.Session;

import org.junit.Test;

/** Friends from the sign-in stand-in, known to the server as computer players. */
public class FriendsTest extends LobbySession {

	/** Ana's challenge is turned down; the player's challenge above her coins is rejected, a small one accepted. */
	@Test
	public void challengeFriends() throws Exception {
		facebookLogin();
		LobbyCommands.challenge(client().getGlobalId(), 100);
		at("ChallengedDialog", 10);
		shows("Ana Friend", 5);
		tap(tr().common.button.cancel);
		assertTrue(device.until(() -> !device.where().contains("ChallengedDialog"), 10));

		tap("challenge");
		at("FriendChooserDialog", 10);
		shows("Ana Friend", 10);
		tap(tr().friendChooser.add);
		tap(tr().friendChooser.play);
		at("CreateGameDialog", 10);
		slide(0.95f);
		tap(tr().common.button.accept);
		shows(tr().inviteResponse.rejected("Ana Friend"), 10);
		tapFront(tr().common.button.accept);
		slide(0.05f);
		tap(tr().common.button.accept);
		at("DominoScreen", 20);
		shows("Ana Friend", 10);
	}

	/** An e-mail account is linked to the sign-in service, then app requests go to the friends without the app. */
	@Test
	public void inviteAndLinkFacebook() throws Exception {
		signUp();
		String nick = client().getNickname();
		tap("challenge");
		at("MatchFacebookAccountDialog", 10);
		tap("btn-en");
		ExternalActions<?> actions = PSApplication.getInstance().getExternalActions();
		assertTrue(device.until(() -> actions.getDefaultLoginService() == ExternalActions.LoginService.FACEBOOK
				&& device.where().equals("GenericLobbyScreen") && client() != null && nick.equals(client().getNickname()), 40));
		tap("buttons/more-friends");
		at("InviteFriendsDialog", 10);
		shows("Marta Friend", 10);
		Request.SENT.clear();
		tap("Invitar a todos");
		assertEquals("me/apprequests", Request.SENT.get(0).graphPath);
		assertEquals(Long.toString(Session.FRIENDS.get(2).id), Request.SENT.get(0).params.get("to"));
	}
}
