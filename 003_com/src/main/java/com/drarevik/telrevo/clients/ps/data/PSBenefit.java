/*
 * Wraps one benefit's server object and reads its fields when asked rather than up front. The int
 * code "t" is mapped to a type by benefitType, getValue reads the key that belongs to that type,
 * and the "de" description drives the isCoins/isCredits/isPoints/isItem checks. fromSFSArray wraps
 * each array element in order.
 */
package com.drarevik.telrevo.clients.ps.data;

import com.drarevik.telrevo.clients.ItemGameClientData;
import com.drarevik.telrevo.utils.Str;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSDataWrapper;

import java.util.Iterator;

public class PSBenefit implements ItemGameClientData.Benefit {
	public static ItemGameClientData.Benefit.Type benefitType(int v) {
		ItemGameClientData.Benefit.Type type;
		// Codes 0 to 5 map to types; any other code gives null.
		switch (v) {
			case 0: type = ItemGameClientData.Benefit.Type.GRAPHIC; break;
			case 1: type = ItemGameClientData.Benefit.Type.ACTION; break;
			case 2: type = ItemGameClientData.Benefit.Type.INT; break;
			case 3: type = ItemGameClientData.Benefit.Type.STRING; break;
			case 4: type = ItemGameClientData.Benefit.Type.ITEM; break;
			case 5: type = ItemGameClientData.Benefit.Type.DOUBLE; break;
			default: type = null;
		}
		return type;
	}
	
	public static ItemGameClientData.Benefit[] fromSFSArray(ISFSArray array) {
		ItemGameClientData.Benefit[] benefits = new ItemGameClientData.Benefit[array.size()];
		Iterator<SFSDataWrapper> it = array.iterator();
		int i = 0;
		while (it.hasNext()) {
			benefits[i++] = new PSBenefit((ISFSObject)it.next().getObject());
		}
		return benefits;
	}
	
	private ItemGameClientData.Benefit.Type type;
	private String description;
	/**
	 * The backing object is kept, and getters read from it at call time.
	 */
	private final ISFSObject obj;
	
	public PSBenefit(ISFSObject obj) {
		this.obj = obj;
	}

	@Override
	public ItemGameClientData.Benefit.Type getType() {
		// The type is cached after the first lookup. An unknown code maps to null, so it is looked
		// up again on every call.
		return type == null ? (type =  benefitType(obj.getInt("t"))) : type;
	}
		
	@Override
	public Object getValue() {
		Object o = null;
		// ACTION benefits carry no value, so getValue returns null for them.
		switch (getType()) {
			case INT: o = obj.getInt("int"); break;
			case STRING: o = obj.getUtfString("str"); break;
			case ACTION: break;
			case GRAPHIC: o = obj.getUtfString("g"); break;
			// Builds a new PSItem on every call; nothing is cached for item values.
			case ITEM: o = new PSItem(obj.getSFSObject("item")); break;
			case DOUBLE: o = obj.getDouble("d"); break;	
		}

		return o;
	}

	@Override
	public String getDescription() {
		// Cached lazily like the type; a missing "de" stays null and is read again next time.
		return description == null ? (description = obj.getUtfString("de")) : description;
	}

	@Override
	public boolean isCoins() {
		// The isX checks compare the raw description key against fixed "lobby.*" strings, not
		// against the localized text.
		return getDescription().equals("lobby.coins");
	}

	@Override
	public boolean isCredits() {
		return getDescription().equals("lobby.credits");
	}

	@Override
	public boolean isPoints() {
		return getDescription().equals("lobby.points");
	}
	
	@Override
	public boolean isItem() {
		return getDescription().equals("lobby.item");
	}
	
	@Override
	public String getLocalizedDescription() {
		// Gives an empty string instead of null when no "tr" translation is present.
		return obj.containsKey("tr") ? obj.getUtfString("tr"): "";
	}
	
	@Override
	public String toString() {
		// Calls getValue, so printing an item benefit builds a PSItem.
		return Str.fmt("(benefit type:%s isCoins:%s isCredits:%s description:%s value:%s)",
				getType(),
				isCoins(),
				isCredits(),
				getDescription(),
				getValue()
		);
	}
}
