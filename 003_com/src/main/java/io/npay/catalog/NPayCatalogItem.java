/*
 * Holds one catalog entry's identifiers, prices in hundredths, type, purchase flag and
 * per-language texts, all set through protected setters. The price getters format hundredths as a
 * decimal amount plus a currency code, preferring the local rate when one is set. Name and
 * description pick the translation whose language matches the system language and fall back to
 * English.
 */
package io.npay.catalog;

import io.npay.resources.NPayInfoHelper;

import java.util.List;

/**
 * Holds the information for each item in the catalog
 * 
 */
public class NPayCatalogItem {

	private String id_item;
	private String sku;

	//translations for this item
	private List<NPayTranslation> translations = null;

	private String country_code;

	private int base_price;

	private String id_carrier;

	private String id_rate;

	private int amount;

	private String currency_code;

	private String base_currency_code;

	private int i_type;

	/**
	 * Only the value 1 counts as purchased in isPurchased.
	 */
	private int purchased = 0;

	/**
	 * Computed once per instance from the system language and lowercased, so it can be compared
	 * with translation language codes.
	 */
	public String locale = NPayInfoHelper.getSystemLanguage().toString().toLowerCase();
	public String default_lang = "en";
	
	
	public String getformattedBasePrice() {

		// Divides by 100f, so a base_price of 1999 with EUR gives "19.99 EUR".
		return String.valueOf(base_price / 100f) + " " + base_currency_code;
	}

	public String getformattedLocalPrice() {

		// A non-empty id_rate selects the local amount and currency, and an empty one falls back
		// to the base price; id_rate must be set before this call.
		if (id_rate.length() > 0) {
			return String.valueOf(amount / 100f) + " " + currency_code;
		} else {
			return this.getformattedBasePrice();
		}
	}

	
	public String getName() { 
		
		String default_name = "";
		String locale_name = "";
		
		// Translations must be set before this call; if a language appears twice, the later entry
		// wins.
		for (NPayTranslation translation : this.getTranslations()) {
			
			if (translation.getLanguage_code().equals(locale)) {
				locale_name = translation.getName();
			} else if (translation.getLanguage_code().equals(default_lang)) {
				default_name = translation.getName();
			}
		}
		
		// An empty locale name counts as missing, so with locale "fr" and both "fr" and "en"
		// entries, the English name is used only if the French one is empty.
		if (locale_name.length() != 0) default_name = locale_name;
		
		return default_name;
	}	
	
	public String getDescription() {
		
		String default_description = "";
		String locale_description = "";
		
		for (NPayTranslation translation : this.getTranslations()) {
			
			if (translation.getLanguage_code().equals(locale)) {
				locale_description = translation.getDescription();
			} else if (translation.getLanguage_code().equals(default_lang)) {
				default_description = translation.getDescription();
			}
		}
		
		// The same fallback as getName, applied to descriptions.
		if (locale_description.length() != 0) default_description = locale_description;
		
		return default_description;
	}
	
	

	public boolean isPurchased() {
		return (purchased == 1);
	}
	
	public boolean isConsumable() {
		// An i_type of 0 means consumable; any other value does not.
		return (i_type==0);
	}

	public String getId_item() {
		return id_item;
	}

	protected void setId_item(String id_item) {
		this.id_item = id_item;
	}

	public String getSku() {
		return sku;
	}

	protected void setSku(String sku) {
		this.sku = sku;
	}

	protected List<NPayTranslation> getTranslations() {
		return translations;
	}

	protected void setTranslations(List<NPayTranslation> translations) {
		this.translations = translations;
	}

	protected String getCountry_code() {
		return country_code;
	}

	protected void setCountry_code(String country_code) {
		this.country_code = country_code;
	}

	protected int getBase_price() {
		return base_price;
	}

	protected void setBase_price(int base_price) {
		this.base_price = base_price;
	}

	protected String getId_carrier() {
		return id_carrier;
	}

	protected void setId_carrier(String id_carrier) {
		this.id_carrier = id_carrier;
	}

	public String getId_rate() {
		return id_rate;
	}

	protected void setId_rate(String id_rate) {
		this.id_rate = id_rate;
	}

	protected int getAmount() {
		return amount;
	}

	protected void setAmount(int amount) {
		this.amount = amount;
	}

	protected String getCurrency_code() {
		return currency_code;
	}

	protected void setCurrency_code(String currency_code) {
		this.currency_code = currency_code;
	}

	protected String getBase_currency_code() {
		return base_currency_code;
	}

	protected void setBase_currency_code(String base_currency_code) {
		this.base_currency_code = base_currency_code;
	}

	public int getI_type() {
		return i_type;
	}

	protected void setI_type(int i_type) {
		this.i_type = i_type;
	}

	protected int getPurchased() {
		return purchased;
	}

	protected void setPurchased(int purchased) {
		this.purchased = purchased;
	}

	@Override
	public String toString() {
		return "CatalogItem [id_item=" + id_item + ", sku=" + sku
				+ ", translations=" + translations + ", country_code="
				+ country_code + ", base_price=" + base_price + ", id_carrier="
				+ id_carrier + ", id_rate=" + id_rate + ", amount=" + amount
				+ ", currency_code=" + currency_code + ", i_type=" + i_type
				+ ", purchased=" + purchased + "]";
	}

	

}
