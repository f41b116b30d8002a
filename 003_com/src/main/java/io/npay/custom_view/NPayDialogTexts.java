/*
 * Holds English and Spanish UI strings keyed by message id and returns the one matching the device
 * language, falling back to English for any other language. All maps are filled in the constructor
 * and are not changed afterwards. getPurchaseMessage joins several of these strings with product
 * fields into the HTML message that alert dialogs render.
 */
package io.npay.custom_view;

import io.npay.resources.NPayInfoHelper;

import java.util.HashMap;

public class NPayDialogTexts {
	HashMap<String, String> 				en_msg_map;
	HashMap<String, String> 				es_msg_map;
	/**
	 * Maps a language code to its message map; only "en" and "es" are registered.
	 */
	HashMap<String, HashMap<String, String>>lang_map;
	public NPayDialogTexts() {
		en_msg_map = new HashMap<String, String>();
		es_msg_map = new HashMap<String, String>();
		lang_map = new HashMap<String, HashMap<String, String>>();
		
		en_msg_map.put("msg_loading", "Loading...");
		en_msg_map.put("msg_purchase_details0", "<b>Name:</b> ");
		en_msg_map.put("msg_purchase_details1", "<br/><br/><b>Description:</b> ");
		en_msg_map.put("msg_purchase_details2", "<br/><br/><b>Price:</b> ");
		en_msg_map.put("msg_purchase_details3", "<br/><br/>Click Accept to proceed");
		en_msg_map.put("title_purchase_details", "Purchase Details");
		en_msg_map.put("msg_info_request", "Please enter your information.");
		en_msg_map.put("title_info_request", "Information Request");
		en_msg_map.put("msg_purchase_request_error", "There was a problem making the request.");
		en_msg_map.put("title_purchase_request_error", "Request error");
		en_msg_map.put("msg_purchase_success", "Your purchase went through!");
		en_msg_map.put("title_purchase_success", "Purchase made");
		en_msg_map.put("msg_purchase_failed", "There was a problem with the purchase.");
		en_msg_map.put("title_purchase_failed", "Purchase was unsuccessful");
		en_msg_map.put("msg_network_not_found", "Turn on your network connection.");
		en_msg_map.put("title_network_not_found", "Network connection not found");
		en_msg_map.put("msg_register", "Log in to continue.");
		en_msg_map.put("title_register", "Log in");
		en_msg_map.put("msg_catalog_not_found", "The catalog is not available. Try again later.");
		en_msg_map.put("title_catalog_not_found", "Unable to find catalog");
		en_msg_map.put("msg_purchases_not_found", "The list of purchased items is not available. Try again later.");
		en_msg_map.put("title_purchases_not_found", "Unable to find purchases");
		
		es_msg_map.put("msg_loading", "Cargando...");
		es_msg_map.put("msg_purchase_details0", "<b>Nombre:</b> ");
		es_msg_map.put("msg_purchase_details1", "<br/><br/><b>Descripción:</b> ");
		es_msg_map.put("msg_purchase_details2", "<br/><br/><b>Precio:</b> ");
		es_msg_map.put("msg_purchase_details3", "<br/><br/>Haz click en Aceptar para proceder");
		es_msg_map.put("title_purchase_details", "Detalles de Compra");
		es_msg_map.put("msg_info_request", "Intente de nuevo por favor.");
		es_msg_map.put("title_info_request", "Error al obtener los datos");
		es_msg_map.put("msg_purchase_request_error", "Hubo un problema al enviar la petición de compra.");
		es_msg_map.put("title_purchase_request_error", "Error en la petición");
		es_msg_map.put("msg_purchase_success", "¡Tu compra fue exitosa!");
		es_msg_map.put("title_purchase_success", "Compra exitosa");
		es_msg_map.put("msg_purchase_failed", "Hubo un problema con la compra. Intenta más tarde.");
		es_msg_map.put("title_purchase_failed", "Falló la compra");
		es_msg_map.put("msg_network_not_found", "No se detectan redes disponibles. Encienda su conexión a Internet para continuar.");
		es_msg_map.put("title_network_not_found", "Conexión no encontrada");
		es_msg_map.put("msg_register", "Inicie sesión para continuar.");
		// HashMap keeps the last value for a key, so this replaces the Spanish network message put
		// earlier; the repeated title put leaves the same text.
		es_msg_map.put("msg_network_not_found", "No se detectan redes disponibles. Enciende la conexión a Internet para continuar.");
		es_msg_map.put("title_network_not_found", "Conexión no encontrada");
		es_msg_map.put("title_register", "Log in");
		es_msg_map.put("msg_catalog_not_found", "El catálogo no esta disponible. Intente más tarde.");
		es_msg_map.put("title_catalog_not_found", "Catálogo no encontrado");
		es_msg_map.put("msg_purchases_not_found", "La lista de productos comprados no está disponible. Intente más tarde.");
		es_msg_map.put("title_purchases_not_found", "Catálogo no encontrado");
		
		// Button labels use the same keys in both languages so alertDialog can look them up
		// without knowing the language.
		en_msg_map.put("btn_accept", "OK");
		es_msg_map.put("btn_accept", "OK");
		en_msg_map.put("btn_cancel", "Cancel");
		es_msg_map.put("btn_cancel", "Cancelar");
		en_msg_map.put("btn_login", "Log in");
		es_msg_map.put("btn_login", "Iniciar sesión");
		en_msg_map.put("btn_close", "Close");
		es_msg_map.put("btn_close", "Cerrar");
		en_msg_map.put("btn_exit", "Exit");
		es_msg_map.put("btn_exit", "Salir");
		
		
		lang_map.put("en", en_msg_map);
		lang_map.put("es", es_msg_map);
	}
		
	/**
	 * The system language must equal "en" or "es" exactly, otherwise English is used. An unknown
	 * messageKey gives null from map.get, and toString then throws NullPointerException, so
	 * callers may only use keys defined in the constructor.
	 */
	public String getDialogText(String messageKey) { //Obtain the required message.
		HashMap<String, String> map;
		
		String defaultLang = NPayInfoHelper.getSystemLanguage();
		
		if (lang_map.containsKey(defaultLang)) 
			map = lang_map.get(defaultLang);
		else 
			map = lang_map.get("en");
		
		return map.get(messageKey).toString();
		
	}
	
	/**
	 * Example in English with name "Gem", desc "Blue" and price "10": "<b>Name:</b>
	 * Gem<br/><br/><b>Description:</b> Blue<br/><br/><b>Price:</b> 10<br/><br/>Click Accept to
	 * proceed". The three values are inserted as given between the fixed pieces.
	 */
	public String getPurchaseMessage(String name, String desc, String price) { //Obtain message with product details.
		String message = getDialogText("msg_purchase_details0") +
				name+getDialogText("msg_purchase_details1") + 
				desc+getDialogText("msg_purchase_details2") +
				price+getDialogText("msg_purchase_details3");
		return message;
	}
}
