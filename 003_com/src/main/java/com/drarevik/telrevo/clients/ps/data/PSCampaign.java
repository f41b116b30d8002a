/*
 * Joins three server arrays (campaigns "c", ads "a" and packs "pk") into campaign records sorted
 * by "ord" and then id. For each campaign, the first ad whose "c" list holds the campaign id is
 * attached under "a"; campaigns with no such ad are dropped. Packs whose "ad" list holds that ad's
 * id are then attached under "pk". Both are written into the input campaign objects before the
 * constructor reads them back.
 */
package com.drarevik.telrevo.clients.ps.data;

import com.drarevik.telrevo.clients.ItemGameClientData;
import com.drarevik.telrevo.utils.NotNull;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

public class PSCampaign extends ItemGameClientData.Campaign implements Comparable<PSCampaign> {
	// Joins each campaign with the ad that references it and the packs that reference that ad
	public static ItemGameClientData.Campaign[] parse(ISFSArray pk, ISFSArray a, ISFSArray c) {
		Set<PSCampaign> campaigns = new TreeSet<PSCampaign>();
		ISFSObject campaign;
		int campaignId;

		for (int i=0; i<c.size(); i++) {
			campaign = c.getSFSObject(i);

			ISFSObject adObject;
			// -1 means no ad was found yet, so an ad found with a negative id counts as not found.
			int adId = -1;
			search:
			for (int j=0; j<a.size(); j++) {
				adObject = a.getSFSObject(j);
				Iterator<Integer> iter =  adObject.getIntArray("c").iterator();
				while (iter.hasNext()) {
					campaignId = iter.next();
					if (campaignId == campaign.getInt("id")) {
						campaign.putSFSObject("a", adObject);
						adId = adObject.getInt("id");
						// This break only leaves the loop over the ad's campaign ids. The labelled
						// break below stops the scan of ads, so the first matching ad wins.
						break;
					}
				}
				if (adId >= 0) {
					break search;
				}
			}
			if (adId < 0) {
				continue;
			}

			ISFSArray pkCampaign = new SFSArray();
			ISFSObject pkObject;
			for (int j=0; j<pk.size(); j++) {
				pkObject = pk.getSFSObject(j);
				Iterator<Integer> iter = pkObject.getIntArray("ad").iterator();
				while (iter.hasNext()) {
					Integer pkAdId = iter.next(); 
					// The Integer is unboxed here, so values are compared, not references.
					if (pkAdId == adId) {
						pkCampaign.addSFSObject(pkObject);
						// Leaving after the first match adds a pack only once, even if it lists
						// the same ad twice.
						break;
					}
				}
			}

			// "pk" is written only when at least one pack matched, so otherwise the constructor
			// never sets packs.
			if (pkCampaign.size() > 0) {
				campaign.putSFSArray("pk", pkCampaign);
			}

			// The TreeSet relies on compareTo, so two campaigns with the same ord and id count as
			// one and only the first is kept.
			campaigns.add(new PSCampaign(campaign));
		}

		return campaigns.toArray(new PSCampaign[campaigns.size()]);
	}
	
	private int ord;
	
	private PSCampaign(ISFSObject campaign) {
		id			= campaign.getInt("id");
		// A missing "ord" sorts as 0.
		ord			= campaign.containsKey("ord")? campaign.getInt("ord") : 0;
		
		final ISFSObject ad = campaign.getSFSObject("a");
		// A "z" of 0 means popup; any other value means banner.
		displayType = ad.getByte("z") == 0? DisplayType.POPUP : DisplayType.BANNER;
		
		// Codes 0 to 3 map to specific domains; any other code becomes LAST_CHANCE.
		switch (ad.getByte("ts")) {
			case 0: domain = Domain.LOGIN; break;
			case 1: domain = Domain.LOBBY; break;
			case 2: domain = Domain.GAME; break;
			case 3: domain = Domain.GAME_END; break;	
			default: domain = Domain.LAST_CHANCE;
		}
		
		if (campaign.containsKey("di")) startDate = campaign.getLong("di");
		if (campaign.containsKey("df")) endDate   = campaign.getLong("df");
        
        if (campaign.containsKey("pk")) {
			// The LinkedHashSet drops packs that are equal to an earlier one but keeps the
			// server's order.
			Set<ItemGameClientData.CurrencyPack> packs = new LinkedHashSet<ItemGameClientData.CurrencyPack>();
			Collections.addAll(packs, PSCurrencyPack.fromSFSArray(campaign.getSFSArray("pk")));
			this.packs = packs.toArray(new ItemGameClientData.CurrencyPack[packs.size()]);
		}
	}	
	
	@Override
	public boolean equals(Object obj) {
		// Equality and hashCode use only the id, while sorting also uses ord.
		return obj instanceof ItemGameClientData.Campaign && ((ItemGameClientData.Campaign) obj).id == id;
	}
	
	@Override
	public int hashCode() {
		return id;
	}
	
	@Override
	public int compareTo(@NotNull PSCampaign other) {
		// For example, (ord 1, id 9) sorts before (ord 2, id 3) because ord is compared first.
		return ord != other.ord ? ord - other.ord : id - other.id;
	}
}
