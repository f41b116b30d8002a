/*
 * Finds out which game server to connect to, either from a one-hour preference cache or by
 * downloading and parsing an XML config from the web host. obtainConnectionInfo picks the source
 * and fills host, port, zone, httpPort and blueBoxPollingRate, recording any failure in error for
 * hasError and getError. It does not write the cache itself: callers call cacheConnectionInfo and
 * saveLastConnectionTime, and that stored time decides whether later calls may reuse the cache.
 */
package com.drarevik.telrevo.android.login;

import static com.drarevik.telrevo.android.gfx.ExternalActions.TelrevoConnectionError.DOWNLOAD_CONNECTION_INFO_ERROR;
import static com.drarevik.telrevo.android.gfx.ExternalActions.TelrevoConnectionError.MAINTENANCE;
import static com.drarevik.telrevo.android.gfx.modules.Preferences.file;
import static com.drarevik.telrevo.android.gfx.modules.Preferences.prefs;
import static com.drarevik.telrevo.utils.Logs.Level.DUMP;
import static com.drarevik.telrevo.utils.Logs.Level.VERBOSE;

import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.ExternalActions.TelrevoConnectionError;
import com.drarevik.telrevo.android.gfx.modules.Preferences.IntPreference;
import com.drarevik.telrevo.android.gfx.modules.Preferences.LongPreference;
import com.drarevik.telrevo.android.gfx.modules.Preferences.PreferenceFile;
import com.drarevik.telrevo.android.gfx.modules.Preferences.StringPreference;
import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.Logs.Log;
import com.drarevik.telrevo.utils.NetUtils;
import com.drarevik.telrevo.utils.Str;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

class ConnectionInfo {

	/**
	 * Preference entries in a cache file tied to the config's cache version. The -1 and null
	 * defaults mark a value never stored, which loadCachedConnectionInfo treats as missing.
	 */
	private static final PreferenceFile CACHE;
	private static final LongPreference LAST_CONNECTION;
	private static final IntPreference HTTP_PORT;
	private static final StringPreference IP;
	private static final IntPreference PORT;
	private static final StringPreference ZONE;
	private static final IntPreference BLUEBOX_POLLING_RATE;

	static {
		CACHE = file("ConnectionInfo", Config.getCacheVersion());
		LAST_CONNECTION = new LongPreference(CACHE, "lastConnection", -1);
		IP = new StringPreference(CACHE, "ip", null);
		PORT = new IntPreference(CACHE, "port", -1);
		ZONE = new StringPreference(CACHE, "zone", null);
		HTTP_PORT = new IntPreference(CACHE, "httpPort", -1);
		BLUEBOX_POLLING_RATE = new IntPreference(CACHE, "blueBoxPollingRate", -1);
	}
	
	
	private final Log log = Logs.get(this);
	
	
	private TelrevoConnectionError error;
	public boolean hasError() { return error != null; }
	public TelrevoConnectionError getError() { return error; }

	private String errorMessage;
	public String getErrorMessage() { return errorMessage; }

	String host;
	int port;
	String zone;
	int httpPort;
	int blueBoxPollingRate;
	
	boolean hasConnectedRecently() {
		final int aHour = 60 * 60 * 1000;
		// With no saved time, the -1 default makes the difference larger than an hour, so this is
		// false. A time saved 30 minutes ago gives 1,800,000 < 3,600,000, so it is true.
		return aHour > (System.currentTimeMillis() - prefs().get(LAST_CONNECTION));
	}
	
	void saveLastConnectionTime() {
		prefs().set(LAST_CONNECTION, System.currentTimeMillis());
	}
	
	boolean obtainConnectionInfo(boolean forceRefresh) {
		
		// Resets the outcome of any previous call so that hasError reflects only this attempt.
		error = null;
		errorMessage = "";
		
		// A forced refresh skips the cache. Otherwise a download happens only when the cache is
		// stale or incomplete, and the three caught exception types all become
		// DOWNLOAD_CONNECTION_INFO_ERROR.
		if (forceRefresh || !tryCachedValues()) {
			try {
				process(download());
			} catch (IOException | ParserConfigurationException | SAXException e) {
				error = DOWNLOAD_CONNECTION_INFO_ERROR;
			}
		}
		
		return !hasError();
	}
	
	private boolean tryCachedValues() {
		boolean loaded = false;
		log.log(VERBOSE, "Checking last connection date...");
		if (hasConnectedRecently()) {
			log.log(VERBOSE, "Cache is valid, download not needed");
			loaded = loadCachedConnectionInfo();
		} else {
			log.log(VERBOSE, "Cache is invalid, download needed");
		}
		return loaded;
	}
	
	private String download() throws IOException {
		String url = Str.fmt("https://%s:%d/facebook/game/%s/sfsConfig.xml",
				Config.getTomcatHost(),
				Config.getTomcatPort(),
				Config.getServerApiGameName()
				);
		// Within the hour, tells the server which cached ip:port was last used.
		if (hasConnectedRecently()) {
			url += "?lastServer=" + prefs().get(IP) + ":" + prefs().get(PORT);
		}
		
		log.log(VERBOSE, "Downloading XML: %s", url);
		
		return NetUtils.downloadString(url);
	}
	
	private void process(String xml) throws ParserConfigurationException, SAXException, IOException {
		log.log(VERBOSE, "Connection info downloaded");
		log.log(DUMP, "contents: %s", xml);
		
		// A body that is exactly ko followed by a newline means maintenance, and the fields keep
		// their previous values.
		if (xml.equals("ko\n")) {
			error = MAINTENANCE;
			return;
		}
		InputSource is = new InputSource(new StringReader(xml));
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// Turns off external general and parameter entities. A factory that rejects these
			// feature names is used with its defaults.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// parser does not support these features
		}
		Document doc = factory.newDocumentBuilder().parse(is);

		host = tagString(doc, "ip");
		port = tagInt(doc, "port");
		zone = tagString(doc, "zone");
		httpPort = tagInt(doc, "httpPort");
		blueBoxPollingRate = tagInt(doc, "blueBoxPollingRate");
	}
	
	private boolean loadCachedConnectionInfo() {
		host = prefs().get(IP);
		port = prefs().get(PORT);
		zone = prefs().get(ZONE);
		httpPort = prefs().get(HTTP_PORT);
		blueBoxPollingRate = prefs().get(BLUEBOX_POLLING_RATE);
		// All five fields are assigned even when this returns false; the check only reports
		// whether every one was stored.
		return host != null && port > 0 &&
				zone != null && httpPort > 0 && blueBoxPollingRate > 0;
	}
	
	void cacheConnectionInfo() {
		prefs().set(IP, host);
		prefs().set(PORT, port);
		prefs().set(ZONE, zone);
		prefs().set(HTTP_PORT, httpPort);
		prefs().set(BLUEBOX_POLLING_RATE, blueBoxPollingRate);
	}
	
	
	private String tagString(Document doc, String tagName) {
		// Uses the text of the first element with that tag anywhere in the document.
		return doc.getElementsByTagName(tagName).item(0).getTextContent();
	}
	
	private int tagInt(Document doc, String tagName) {
		return Integer.parseInt(tagString(doc, tagName));
	}
}
