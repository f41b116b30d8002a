// Stands in for the NPay carrier-billing servers: api.billing.example (catalog, restore) and
// api.payments.example (customer pages, checkout); own code written from the SDK's calls in io.npay.
package com.drarevik.telrevo.stubs.server;

import static com.drarevik.telrevo.stubs.server.StandInServers.reply;

import com.sun.net.httpserver.HttpsServer;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The catalog (one consumable, one non-consumable), the restore of what the stand-in subscriber owns,
 * the MSISDN and login pages, whose script hands the subscriber's JSON to {@code npayJson.setJson},
 * and checkout, which always answers unpaid: status failed, meta code 402.
 */
public final class NPayServer {

	public static final String SUBSCRIBER = "5215550100", CUSTOMER = "npay-1001", CONSUMABLE = "domino.coins.500",
			NON_CONSUMABLE = "domino.noads";
	/** Switch: skus the stand-in subscriber bought before; restore hands them back. Checkout never adds one. */
	public static final Set<String> owned = ConcurrentHashMap.newKeySet();

	private static final Map<String, String> items = Map.of(
			CONSUMABLE, item(CONSUMABLE, "101", 2500, "500 coins", "A bag of 500 coins", "500 monedas", "Una bolsa de 500 monedas"),
			NON_CONSUMABLE, item(NON_CONSUMABLE, "102", 4900, "No adverts", "The game without adverts", "Sin anuncios", "El juego sin anuncios"));

	void install(HttpsServer s) {
		owned.clear();
		s.createContext("/inapp/v1/catalog", ex -> reply(ex, "application/json", "{\"meta\":{\"code\":\"200\"},\"data\":{\"consumable\":["
				+ items.get(CONSUMABLE) + "],\"non_consumable\":[" + items.get(NON_CONSUMABLE) + "]}}"));
		s.createContext("/inapp/v1/transaction/restore", ex -> {
			StringBuilder data = new StringBuilder();
			if (CUSTOMER.equals(StandInServers.query(ex).get("id_customer"))) {
				for (String sku : owned) data.append(data.length() > 0 ? "," : "").append(items.get(sku));
			}
			reply(ex, "application/json", "{\"meta\":{\"code\":\"200\"},\"data\":[" + data + "]}");
		});
		// msisdn/ identifies the subscriber by the SIM (a temporary customer), login/ signs a registered one in.
		s.createContext("/inapp/v1/customer/", ex -> {
			String json = "{\"meta\":{\"code\":\"200\"},\"data\":{\"msisdn\":\"" + SUBSCRIBER + "\",\"mobile_account_token\":\"tok-"
					+ SUBSCRIBER + "\",\"id_customer\":\"" + CUSTOMER + "\",\"uuid\":\"7001\",\"country_code\":\"52\",\"id_carrier\":\"20\","
					+ "\"register\":\"" + (ex.getRequestURI().getPath().contains("/login") ? 1 : 0) + "\"}}";
			reply(ex, "text/html; charset=utf-8", "<!DOCTYPE html><html><body><p>Subscriber " + SUBSCRIBER + "</p>"
					+ "<script>npayJson.setJson('" + json + "');</script></body></html>");
		});
		s.createContext("/inapp/v1/checkout", ex -> {
			ex.getRequestBody().readAllBytes();
			reply(ex, "application/json", "{\"meta\":{\"code\":402},\"data\":{\"status\":\"failed\"}}");
		});
	}

	private static String item(String sku, String id, int amount, String en, String enText, String es, String esText) {
		return "{\"sku\":\"" + sku + "\",\"id_item\":\"" + id + "\",\"billing\":{\"country_code\":\"52\",\"base_price\":" + amount / 20
				+ ",\"base_currency_code\":\"USD\",\"id_carrier\":\"20\",\"id_rate\":\"r" + id + "\",\"amount\":" + amount
				+ ",\"currency_code\":\"MXN\"},\"details\":[{\"language_code\":\"en\",\"name\":\"" + en + "\",\"description\":\""
				+ enText + "\"},{\"language_code\":\"es\",\"name\":\"" + es + "\",\"description\":\"" + esText + "\"}]}";
	}
}
