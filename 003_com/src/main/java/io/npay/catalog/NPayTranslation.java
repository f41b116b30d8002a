/*
 * An immutable holder of one language's name and description for a catalog item. The constructor
 * sets all three fields once, getters read them, and toString prints them.
 */
package io.npay.catalog;

/**
 * Name and description of a catalog item in one language.
 */
public class NPayTranslation {
	private String language_code;
	private String name;
	private String description;

	public NPayTranslation(String language_code, String name, String description) {
		this.language_code = language_code;
		this.name = name;
		this.description = description;
	}

	public String getLanguage_code() {
		return language_code;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return "Translation [language_code=" + language_code + ", name=" + name + ", description=" + description + "]";
	}
}
