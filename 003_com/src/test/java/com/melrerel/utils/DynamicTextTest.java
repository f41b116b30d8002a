/*
 * Checks that Utils.checkForDynamicText fills each {name-format} field from custom fields or the
 * saved default_values, and leaves a field with no format as written.
 */
package com.melrerel.utils;

import static org.junit.Assert.assertEquals;

import com.melrerel.Melrerel;
import com.melrerel.MelrerelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pushed text's {field-format} fields filled from the SDK's saved values. */
@RunWith(RobolectricTestRunner.class)
public class DynamicTextTest {

	@Test
	public void fieldsAreFilledInTheirNumberStringAndDateFormats() {
		MelrerelManager.setContext(RuntimeEnvironment.getApplication());
		MelrerelManager.getSharedPreferences().edit()
				.putString("default_values", "{\"coins\":\"0\",\"nickname\":\"player\",\"joined\":\"2014-03-09T15:30:00\"}").commit();
		Melrerel.setCustomField("coins", "1234");
		Melrerel.setCustomField("nickname", "dOMINO master");
		// Custom 1234 gives 1,234$ and 1,234. "dOMINO master" gives Domino Master and DOMINO
		// MASTER. The default 2014-03-09T15:30:00 becomes 09/03/2014 15:30.
		assertEquals("Domino Master, DOMINO MASTER: 1,234$ (1,234) since 09/03/2014 15:30, {nickname}",
				Utils.checkForDynamicText("{nickname-caps}, {nickname-upper}: {coins-currency} ({coins-comma}) since {joined-dd/MM/yyyy HH:mm}, {nickname}"));
	}
}
