/*
 * Builds achievement records from server objects. fromSFSArray converts every array element in
 * order into a same-sized array, and isTypeA lets callers keep only achievements whose "t" type is
 * "A".
 */
package com.drarevik.telrevo.clients.ps.data;

import com.drarevik.telrevo.clients.ItemGameClientData;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSDataWrapper;

import java.util.Iterator;

public class PSAchievement extends ItemGameClientData.Achievement {
	
	public static boolean isTypeA(ISFSObject achievement) {
		// "t" is checked with containsKey first, so an achievement without a type returns false.
		return achievement.containsKey("t") && achievement.getUtfString("t").equals("A");
	}
	
	public static ItemGameClientData.Achievement[] fromSFSArray(ISFSArray array) {
		ItemGameClientData.Achievement[] achievements = new ItemGameClientData.Achievement[array.size()];
		Iterator<SFSDataWrapper> it = array.iterator();
		int i = 0;
		while (it.hasNext()) {
			achievements[i++] = new PSAchievement((ISFSObject)it.next().getObject());
		}
		return achievements;
	}
	
	public PSAchievement(ISFSObject obj) {
		id          = obj.getUtfString("id");
		imageUrl    = obj.getUtfString("image");
		title       = obj.getUtfString("title");
		description = obj.getUtfString("description");
		category    = obj.getUtfString("category");
		points      = obj.getInt("points");
		// Without "ben" the benefits become an empty array rather than null, so callers can always
		// iterate them.
		if (obj.containsKey("ben")) {
			benefits    = PSBenefit.fromSFSArray(obj.getSFSArray("ben"));
		} else {
			benefits = new ItemGameClientData.Benefit[0];
		}
	}
}
