/*
 * Wraps the Facebook SDK's active session for the activity: opening and closing it, reading the
 * user and friends, and sending Graph posts. Each call reads Session.getActiveSession() again
 * rather than keeping a session, so the session state lives in the SDK. All writes go through
 * post, which logs the path and parameters at debug level and then posts them. The app request and
 * feed writes turn an IOException into an error log. The score, achievement and Open Graph
 * requests pass it on to their callers.
 */
package com.drarevik.telrevo.android.integrations;

import com.drarevik.telrevo.android.PSActivity;
import com.drarevik.telrevo.android.R;
import com.drarevik.telrevo.android.gfx.ExternalActions;
import com.drarevik.telrevo.clients.RankingClient;
import com.drarevik.telrevo.utils.Logs;
import com.facebook.Request;
import com.facebook.Session;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Facebook sign-in, friends, app requests and publishing through the Facebook SDK session. The app
 * id comes from the resources; it also picks the build target (PROD, DEMO or DEV).
 */
public class FacebookIntegration extends Integration<RankingClient> {

	private static final String PUBLISH_PERMISSION = "publish_actions";

	public FacebookIntegration(PSActivity<? extends RankingClient> activity) {
		super(activity);
	}

	@Override
	public String getVersion() {
		return null;
	}

	public String getAppId() {
		return getActivity().getString(R.string.facebook_app_id);
	}

	/**
	 * Opens the session, then tells the callback. Called on the executor thread.
	 */
	public void open(ExternalActions.OnLoginServiceInitialized callback) {
		// The true argument allows the login UI. Any session that is still not open afterwards is
		// reported as a cancelled operation, whatever the cause.
		if (Session.openActiveSession(getActivity(), true).isOpened()) {
			callback.success(ExternalActions.LoginService.FACEBOOK);
		} else {
			callback.error(ExternalActions.FacebookConnectionError.OPERATION_CANCELED);
		}
	}

	public void close() {
		Session.getActiveSession().closeAndClearTokenInformation();
	}

	public boolean isSessionOpen() {
		return Session.getActiveSession().isOpened();
	}

	/**
	 * Null while no session is open.
	 */
	public Long getUserId() {
		try {
			return Request.me(Session.getActiveSession());
		} catch (IOException e) {
			// An IOException also gives null.
			return null;
		}
	}

	public void updateFriendList(ExternalActions.OnUpdatedFriends listener) {
		// The whole list is built before the listener hears anything. On an IOException it gets
		// only the error message and no partial list.
		List<ExternalActions.FacebookFriend> friends = new ArrayList<ExternalActions.FacebookFriend>();
		try {
			for (Session.Friend f : Request.myFriends(Session.getActiveSession())) {
				friends.add(new ExternalActions.FacebookFriend(f.id, f.name, f.installed));
			}
		} catch (IOException e) {
			listener.error(e.getMessage());
			return;
		}
		listener.success(friends);
	}

	/**
	 * App request to the given friends. A failure is only logged.
	 */
	public void sendNotification(long[] ids, String message) {
		StringBuilder to = new StringBuilder();
		for (long id : ids) {
			// Joins the ids with commas and no leading separator: {11, 22} gives "11,22". An empty
			// array sends an empty to value.
			to.append(to.length() == 0 ? "" : ",").append(id);
		}
		try {
			post("me/apprequests", params("to", to.toString(), "message", message));
		} catch (IOException e) {
			log(Logs.Level.ERR, "App request failed: %s", e.getMessage());
		}
	}

	public boolean hasPublishPermission() {
		return Session.getActiveSession().getPermissions().contains(PUBLISH_PERMISSION);
	}

	/**
	 * Returns once the session has answered, so the caller can read hasPublishPermission.
	 */
	public void requestPublishPermissions() {
		Session.getActiveSession().requestNewPublishPermissions(getActivity(), PUBLISH_PERMISSION);
	}

	public void requestPublishScore(long score) throws IOException {
		post("me/scores", params("score", Long.toString(score)));
	}

	public void requestPublishAchievement(String achievement) throws IOException {
		post("me/achievements", params("achievement", achievement));
	}

	/**
	 * The Graph path joins namespace and action with a colon: "game" and "win" give "me/game:win".
	 * The data map is posted as given.
	 */
	public void requestPublishOpenGraphAction(String namespace, String action, Map<String, String> data) throws IOException {
		post("me/" + namespace + ":" + action, data);
	}

	/**
	 * A failure is only logged.
	 */
	public void publishFeed(String name, String link, String picture, String description) {
		try {
			post("me/feed", params("name", name, "link", link, "picture", picture, "description", description));
		} catch (IOException e) {
			log(Logs.Level.ERR, "Feed publish failed: %s", e.getMessage());
		}
	}

	private void post(String graphPath, Map<String, String> params) throws IOException {
		// The parameters are logged in full, message text included, before the request is made.
		log("Facebook post %s %s", graphPath, params);
		Request.post(Session.getActiveSession(), graphPath, params);
	}

	private static Map<String, String> params(String... keysAndValues) {
		Map<String, String> map = new HashMap<String, String>();
		// Arguments alternate key and value: params("score", "5") maps score to "5". A repeated
		// key keeps its last value.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}
}
