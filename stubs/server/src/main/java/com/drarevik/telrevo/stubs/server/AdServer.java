// Stands in for the GaltaFen ad server (own code written from the SDK's callers in 001_com): the SDK's
// configuration, translations, assets zip, offer lists, single offers, counts, sponsored-by, close
// reports, and the offers' pages and images.
package com.drarevik.telrevo.stubs.server;

import static com.drarevik.telrevo.stubs.server.StandInServers.reply;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The SDK's configuration (at the URL the SDK names) and everything the configuration hands out are
 * served over HTTPS on port 443 of {@link #HOST}. The SDK turns every offer URL into "http:" + the
 * protocol-relative URL it was given, so the offers' pages and images are served over plain HTTP on
 * {@link #HTTP_PORT}. Offers: an app install, a video and a registration.
 */
public final class AdServer {

	public static final String HOST = "static.adsdk.example";
	public static final int HTTP_PORT = 8081;
	/** Switch: the platform's {@code token_ads_video_reward_enabled} (lobby video button: GaltaFen's video, else AdColony). */
	public static volatile boolean videoReward;
	/** Switch: the platform's {@code idle_lobby_ad_time}, the seconds of lobby without input before an advert. */
	public static volatile int idleLobbyAdTime = 60;
	/** The close reports received, as query strings (appId, clientId, expTime). */
	public static final List<String> closeReports = new CopyOnWriteArrayList<>();

	private static final String API = "https://" + HOST + "/adsdk/", PLAIN = "//" + HOST + ":" + HTTP_PORT + "/adsdk/";
	/** The assets the SDK asks for by name (its GaltaFenAssets); the font is any TrueType font. */
	private static final String[] ASSETS = {"ic_loading.png", "ic_close_button.png", "ic_support_idle.png",
			"ic_support_pressed.png", "ic_offers_idle.png", "ic_offers_pressed.png", "ic_action_filter_idle.png",
			"ic_filter_pressed.png", "ic_filter_all.png", "ic_filter_apps.png", "ic_filter_video.png", "ic_menu.png",
			"ic_terms_idle.png", "ic_terms_pressed.png", "ic_menu_logo.png", "ic_privacy_idle.png",
			"ic_privacy_pressed.png", "ic_gift.png", "ic_token_ads_icon.png", "ic_SMS.png", "ic_video.png",
			"ic_dollar.png", "ic_google_play.png", "ic_star_full.png", "ic_star_empty.png", "alef.ttf"};
	private static final Path FONT = Path.of("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
	private static final Pattern IMAGE = Pattern.compile(".*/img/[a-z]+-(\\d+)x(\\d+)\\.png");

	private static final String APP = """
			{"conversionType":6,"clickURL":"%1$sclick/app","title":"Demo Puzzle App","subtitle":"Install it and open it once",
			"credits":100,"priceTerm":"Free","brandName":"Demo Studio","appRanking":"4.5","artworkSqr":"%1$simg/sq-256x256.png",
			"artworkLong":"%1$simg/long-320x480.png","artworkWide":"%1$simg/wide-480x240.png","artworkIcon":"%1$simg/icon-96x96.png"}"""
			.formatted(PLAIN);
	private static final String VIDEO = """
			{"conversionType":5,"clickURL":"%1$svideo/1","title":"Demo Video","subtitle":"Watch a short video","credits":20,
			"brandName":"Demo Brand","brandImage":"%1$simg/brand-200x100.png","thumbnail":"%1$simg/thumb-256x192.png"}"""
			.formatted(PLAIN);
	private static final String SIGNUP = """
			{"conversionType":3,"clickURL":"%1$sclick/signup","title":"Demo Sign-up","subtitle":"Register on the demo site",
			"credits":50,"brandName":"Demo Site","brandImage":"%1$simg/brand-200x100.png","thumbnail":"%1$simg/signup-256x256.png"}"""
			.formatted(PLAIN);

	private static HttpServer plain;
	private static byte[] zip;

	private AdServer() {
	}

	static synchronized void install(HttpsServer s) throws IOException {
		videoReward = true;
		closeReports.clear();
		s.createContext("/SDK/", ex -> json(ex, """
				{"token_ads_base_url":"%1$sapi/","assets_url":"%1$sandroid_assets.zip","token_ads_base_support":"%1$ssupport?",
				"token_ads_localisation_url_key":"%1$sloc?lang=","token_ads_terms_url_key":"%1$sterms",
				"token_ads_privacy_url_key":"%1$sprivacy","asset_list_key":["%2$s"]}"""
				.formatted(API, String.join("\",\"", ASSETS))));
		s.createContext("/adsdk/loc", ex -> json(ex, """
				{"OFFERS":"Offers","SUPPORT":"Support","TERMS":"Terms Of Service","PRIVACY":"Privacy","INSTALL":"Install",
				"EARN":"Earn","FREE":"Free","PAID":"Paid","SMS":"SMS","VIDEO":"Video","NO_OFFERS_OW":"No Offers",
				"DOWNLOADING":"Apk Downloading...","OPT_OUT_TITLE":"Ad tracking is limited",
				"ANDROID_OPT_OUT_TEXT":"Offers need ad tracking. Turn off Limit Ad Tracking in Google Settings, Ads.","OK":"Ok"}"""));
		s.createContext("/adsdk/android_assets.zip", ex -> reply(ex, 200, "application/zip", assets()));
		s.createContext("/adsdk/api/", AdServer::api);
		s.createContext("/adsdk/", AdServer::page);
		if (plain == null) {
			plain = HttpServer.create(new InetSocketAddress(HTTP_PORT), 0);
			plain.createContext("/adsdk/", ex -> {
				Matcher m = IMAGE.matcher(ex.getRequestURI().getPath());
				if (m.matches()) reply(ex, 200, "image/png", png(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
						Color.getHSBColor((ex.getRequestURI().getPath().hashCode() & 0xff) / 255f, 0.6f, 0.9f), false));
				else page(ex);
			});
			plain.start();
		}
	}

	static synchronized void stop() {
		if (plain != null) plain.stop(0);
		plain = null;
	}

	/** offers, offer and sponsor answer an offer list; count its length; close takes the report. */
	private static void api(HttpExchange ex) throws IOException {
		String op = ex.getRequestURI().getPath().substring("/adsdk/api/".length());
		String type = StandInServers.query(ex).getOrDefault("adType", "");
		List<String> offers = switch (type) {
			case "VIDEO" -> List.of(VIDEO);
			case "APP_INSTALL" -> List.of(APP);
			case "APP_INSTALL_VIDEO" -> List.of(APP, VIDEO);
			default -> op.equals("sponsor") ? List.of(VIDEO) : List.of(APP, VIDEO, SIGNUP);
		};
		switch (op) {
			case "offers", "offer", "sponsor" -> json(ex, """
					{"creditsSingular":"Coin","creditsPlural":"Coins","creditsUrlImg":"%simg/coin-32x32.png","offers":[%s]}"""
					.formatted(PLAIN, String.join(",", offers)));
			case "count" -> json(ex, "{\"count\":" + offers.size() + "}");
			case "close" -> {
				closeReports.add(ex.getRequestURI().getRawQuery());
				reply(ex, "text/plain", "ok");
			}
			default -> reply(ex, 404, "text/plain", new byte[0]);
		}
	}

	/** Support, terms, privacy and the offers' pages. */
	private static void page(HttpExchange ex) throws IOException {
		reply(ex, "text/html; charset=utf-8", "<html><body><h1>" + ex.getRequestURI().getPath() + "</h1></body></html>");
	}

	private static void json(HttpExchange ex, String body) throws IOException {
		reply(ex, "application/json", body);
	}

	/** The assets zip, flat: a placeholder picture under each name and the machine's DejaVu Sans as the font. */
	private static synchronized byte[] assets() throws IOException {
		if (zip == null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(out)) {
				for (int i = 0; i < ASSETS.length; i++) {
					z.putNextEntry(new ZipEntry(ASSETS[i]));
					z.write(ASSETS[i].endsWith(".ttf") ? Files.readAllBytes(FONT)
							: png(48, 48, Color.getHSBColor(i / (float) ASSETS.length, 0.7f, 0.9f), ASSETS[i].contains("empty")));
				}
			}
			zip = out.toByteArray();
		}
		return zip;
	}

	/** A picture: a disc on a clear ground (outlined when hollow), or a filled card when wider or taller than square. */
	private static byte[] png(int w, int h, Color color, boolean hollow) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		if (w != h || w > 64) g.fillRect(0, 0, w, h);
		g.setColor(w > 64 ? color.darker() : color);
		if (hollow) g.drawOval(2, 2, w - 5, h - 5);
		else g.fillOval(w / 8, h / 8, w * 3 / 4, h * 3 / 4);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
