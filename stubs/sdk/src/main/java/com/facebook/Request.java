// Stand-in for the Facebook Android SDK 3.x Graph API requests (com.facebook.Request). Answers from
// the session's local identity; every post (app request, score, achievement, action, feed) is
// recorded in SENT and succeeds while the session is open.
package com.facebook;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Request {
	public static final List<Request> SENT = new CopyOnWriteArrayList<Request>();

	public final String graphPath;
	public final Map<String, String> params;

	private Request(String graphPath, Map<String, String> params) {
		this.graphPath = graphPath;
		this.params = params;
	}

	public static long me(Session session) throws IOException {
		check(session);
		return Session.USER_ID;
	}

	public static List<Session.Friend> myFriends(Session session) throws IOException {
		check(session);
		return Session.FRIENDS;
	}

	public static void post(Session session, String graphPath, Map<String, String> params) throws IOException {
		check(session);
		SENT.add(new Request(graphPath, new HashMap<String, String>(params)));
	}

	private static void check(Session session) throws IOException {
		if (!session.isOpened())
			throw new IOException("Facebook session is not open");
	}
}
