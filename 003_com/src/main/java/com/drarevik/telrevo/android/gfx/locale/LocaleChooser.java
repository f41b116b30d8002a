/*
 * Maps a device locale string to one of the codes listed in PSLocale._locales, then builds the
 * matching PSLocale through a static factory found by reflection and stores it in static state
 * that tr() returns. init runs both steps, while findLocale can also be used on its own. Catalan,
 * Basque and es_* inputs go to the first Spanish entry, and other inputs go to the first entry
 * that starts with their language prefix, with en_US and then es_ES as fallbacks.
 */
package com.drarevik.telrevo.android.gfx.locale;

import com.drarevik.telrevo.utils.Logs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class LocaleChooser {

	/**
	 * Null until init runs. It stays null if the reflective lookup fails.
	 */
	private static PSLocale locale;
	/**
	 * Created lazily in findLocale; setLocale logs through it, so findLocale has to run first, as
	 * init does.
	 */
	private static Logs.Log log;
	
	private LocaleChooser() {}

	public static void init(String locale, LocaleParamsList params) {
		setLocale(findLocale(locale), params);
	}

	public static String findLocale(String locale) {
		if (log == null)
			log = Logs.get(new LocaleChooser());
		// The text before the first underscore: "pt_BR" gives "pt", and a string with no
		// underscore is used whole.
		String country = locale.split("_")[0];
		boolean isSpanish = isSpanish(locale);
		String chosenLocale = null;
		List<String> localeList = Arrays.asList(PSLocale._locales);
		for (String availableLocale : localeList) {
			// The first match in array order wins. Example: "ca_ES" is Spanish, so the first of
			// ca_ES, eu_ES or es_* in the list is chosen; "gl_ES" is not, so only entries starting
			// with "gl" match.
			if ((isSpanish && isSpanish(availableLocale)) || availableLocale.startsWith(country)) {
				chosenLocale = availableLocale;
				break;
			}
		}
		if (chosenLocale == null) {
			// Used only when nothing matched; the exception means neither English nor Spanish is
			// in the list.
			if (localeList.contains("en_US"))
				chosenLocale = "en_US";
			else if (localeList.contains("es_ES"))
				chosenLocale = "es_ES";
			else
				throw new IllegalArgumentException("Could not find available locale for " + locale);
		}
		return chosenLocale;
	}

	public static PSLocale tr() {
		return locale;
	}

	private static boolean isSpanish(String locale) {
		return locale.equals("ca_ES") || locale.equals("eu_ES") || locale.startsWith("es_");
	}
	
	// Looks up the static factory PSLocale._locale_<name>(gameName, tutorialUrl)
	private static PSLocale getLocale(String trloc, LocaleParams params) {
		try {
			// The factory has to take exactly two String parameters. Any reflection failure is
			// only printed and ends in the null return below.
			Method m = PSLocale.class.getMethod("_locale_" + trloc, String.class, String.class);
			return (PSLocale) m.invoke(null, params.gameName, params.tutorialUrl);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static void setLocale(String loc, LocaleParamsList params) {
		log.log(Logs.Level.MSG, "Selected locale: %s", loc);

		// Only the language prefix picks the parameter set. Any code not starting with es or pt
		// gets the en parameters.
		if (loc.startsWith("es"))
			locale = getLocale(loc, params.es);
		else if (loc.startsWith("pt"))
			locale = getLocale(loc, params.pt);
		else
			locale = getLocale(loc, params.en);
	}
	
	public static class LocaleParams {
		public final String gameName;
		public final String tutorialUrl;
		
		public LocaleParams(String gameName, String tutorialUrl) {
			this.gameName = gameName;
			this.tutorialUrl = tutorialUrl;
		}
	}

	public static class LocaleParamsList {
		public final LocaleParams en;
		public final LocaleParams es;
		public final LocaleParams pt;

		public LocaleParamsList(LocaleParams en, LocaleParams es, LocaleParams pt) {
			this.en = en;
			this.es = es;
			this.pt = pt;
		}
	}
}
