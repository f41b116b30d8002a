package com.drarevik.telrevo.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarevik.telrevo.utils.NetUtils;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * HTTPS GET for the platform's login API, as {@link NetUtils} does, but keeping a cookie session: the
 * session cookies are stored in the app's preferences, so a session outlives the app.
 */
public class AndroidNetUtils {

	private static final String PREFERENCES = "com.drarevik.telrevo.android.utils.AndroidNetUtils";
	private static final String COOKIES = "cookies";

	private static final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
	private static SharedPreferences preferences;

	private AndroidNetUtils() {}

	/**
	 * Loads the stored cookies. Each is kept as "uri TAB name TAB value TAB domain TAB path".
	 */
	public static synchronized void init(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		cookies.getCookieStore().removeAll();
		for (String stored : preferences.getStringSet(COOKIES, Collections.<String>emptySet())) {
			String[] f = stored.split("\t", -1);
			HttpCookie cookie = new HttpCookie(f[1], f[2]);
			cookie.setDomain(f[3].isEmpty() ? null : f[3]);
			cookie.setPath(f[4].isEmpty() ? null : f[4]);
			cookie.setVersion(0);
			cookies.getCookieStore().add(URI.create(f[0]), cookie);
		}
	}

	public static void sslTrustAll() {
		NetUtils.sslTrustAll();
	}

	public static synchronized void clearCookies() {
		cookies.getCookieStore().removeAll();
		save();
	}

	/**
	 * The body, one '\n' after each line. A status of 400 or more throws, with the error body.
	 */
	public static String downloadString(String url) throws IOException {
		final URL u = new URL(url);
		final URI uri;
		try {
			// the cookies' scope: scheme, host and path
			uri = new URI(u.getProtocol(), u.getAuthority(), u.getPath(), null, null);
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
		final HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		conn.setUseCaches(false);
		conn.setDoInput(true);
		for (Map.Entry<String, List<String>> header : cookies.get(uri, conn.getRequestProperties()).entrySet()) {
			for (String value : header.getValue()) conn.addRequestProperty(header.getKey(), value);
		}
		final int code = conn.getResponseCode();
		synchronized (AndroidNetUtils.class) {
			cookies.put(uri, conn.getHeaderFields());
			save();
		}
		if (code >= 400) throw new IOException("URL: " + url + "\nError " + code + ": " + NetUtils.toString(conn.getErrorStream()));
		return NetUtils.toString(conn.getInputStream());
	}

	private static void save() {
		if (preferences == null) return;
		final Set<String> stored = new HashSet<String>();
		for (URI uri : cookies.getCookieStore().getURIs()) {
			for (HttpCookie c : cookies.getCookieStore().get(uri)) {
				stored.add(uri + "\t" + c.getName() + "\t" + c.getValue() + "\t"
						+ (c.getDomain() == null ? "" : c.getDomain()) + "\t" + (c.getPath() == null ? "" : c.getPath()));
			}
		}
		preferences.edit().putStringSet(COOKIES, stored).commit();
	}
}
