/*
 * Groups type "A" achievements into a sorted tree of category to subcategory to achievement set.
 * The constructor reads the category localization pairs from "ctrans" and the achievements from
 * "a". getCategories then builds one TreeMap entry per distinct category name, and
 * getSubcategories builds the inner map for that category's achievements. Three comparators fix
 * the ordering. The result is cast to the base class's generic types, which the PS subclasses
 * extend.
 */
package com.drarevik.telrevo.clients.ps.data;

import com.drarevik.telrevo.clients.ItemGameClientData;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSDataWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class PSAchievementList extends ItemGameClientData.AchievementList {
	
	public PSAchievementList(ISFSObject achievedAchievementsParams) {
		Collection<String> ctrans = achievedAchievementsParams.getUtfStringArray("ctrans");
		Map<String, String> categoryLocalizations = getCategoryLocalizations(ctrans);
		List<PSExtendedAchievement> achievements = PSExtendedAchievement.fromSFSArray(achievedAchievementsParams.getSFSArray("a"));
		categories = getCategories(categoryLocalizations, achievements);
	}
	
	// "ctrans" is a flat list of alternating category names and their localized names
	private static Map<String, String> getCategoryLocalizations(Collection<String> ctrans) {
		Map<String, String> categoryLocalizations = new HashMap<String, String>();
		String key = null;
		// Pairs consecutive strings as name and localized name. For example,
		// ["combat","Combate","social","Social"] gives {combat=Combate, social=Social}. A trailing
		// unpaired element is ignored.
		for (String ct: ctrans) {
			if (key == null) {
				key = ct;
			} else if (key != null) {
				categoryLocalizations.put(key, ct);
				key = null;
			}
		}
		return categoryLocalizations;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Map<ItemGameClientData.AchievementList.Category, Map<ItemGameClientData.AchievementList.Subcategory, Set<ItemGameClientData.AchievementList.ExtendedAchievement>>> getCategories(
			Map<String, String> categoryLocalizations, List<PSExtendedAchievement> achievements) {
		// Categories are sorted by CategoryComparator, so their order comes from each category's
		// order value, not from insertion.
		Map<PSCategory, Map<PSSubcategory, Set<PSExtendedAchievement>>> categories =
				new TreeMap<PSCategory, Map<PSSubcategory, Set<PSExtendedAchievement>>>(new CategoryComparator());
		
		ArrayList<PSExtendedAchievement> filtered = new ArrayList<PSExtendedAchievement>(achievements.size());
		// One probe object is reused for lookups until it is inserted as a key. After that a fresh
		// one replaces it, so a stored key is never changed.
		PSCategory category = new PSCategory();
		for (int i=0; i < achievements.size(); i++) {
			category.name = achievements.get(i).categoryName_;
			if (!categories.containsKey(category)) {
				category.order = achievements.get(i).categoryOrder_;
				category.localizedName = categoryLocalizations.get(category.name);
				// Rescans the whole list to collect every achievement of the new category, keeping
				// their original order.
				for (int j=0; j < achievements.size(); j++) {
					if (achievements.get(j).categoryName_.equals(category.name)) {
						filtered.add(achievements.get(j));
					}
				}
				categories.put(category, getSubcategories(filtered));
				
				category = new PSCategory();
				// Clearing is safe because getSubcategories copies the elements into its own
				// TreeSets.
				filtered.clear();
			}
		}
		
		return (Map<ItemGameClientData.AchievementList.Category, Map<ItemGameClientData.AchievementList.Subcategory, Set<ItemGameClientData.AchievementList.ExtendedAchievement>>>) (Map) categories;
	}
		
	private static Map<PSSubcategory, Set<PSExtendedAchievement>> getSubcategories(List<PSExtendedAchievement> achievements) {
		// The comparator is built from this category's achievements only, so its order table
		// covers every subcategory name this map will hold.
		Map<PSSubcategory, Set<PSExtendedAchievement>> subcategories = new TreeMap<PSSubcategory, Set<PSExtendedAchievement>>(
				new SubcategoryComparator(achievements));
		AchievementComparator achievementComparator = new AchievementComparator();
		Set<PSExtendedAchievement> filtered = new TreeSet<PSExtendedAchievement>(achievementComparator);
		
		PSSubcategory subcategory = new PSSubcategory();
		for (int i=0; i < achievements.size(); i++) {
			subcategory.name = achievements.get(i).subcategoryName_;
			if (!subcategories.containsKey(subcategory)) {
				for (int j=0; j < achievements.size(); j++) {
					if (achievements.get(j).subcategoryName_.equals(subcategory.name)) {
						filtered.add(achievements.get(j));
					}
				}
				// The set now belongs to the map, so the next subcategory gets a new set rather
				// than reusing this one.
				subcategories.put(subcategory, filtered);
				
				subcategory = new PSSubcategory();
				filtered = new TreeSet<PSExtendedAchievement>(achievementComparator);
			}
		}
		
		return subcategories;	
	}
	
	// #region ------------------------------------------ INNER --------------------------------------------------------
	private static class PSCategory extends ItemGameClientData.AchievementList.Category {
		/**
		 * Takes the first-seen achievement's category order when the category is inserted; -1 is
		 * only the unset value.
		 */
		public int order = -1;
	}
	
	private static class PSSubcategory extends ItemGameClientData.AchievementList.Subcategory {
	}
	
	private static class PSExtendedAchievement extends ItemGameClientData.AchievementList.ExtendedAchievement {
		private String categoryName_;
		private int categoryOrder_;
		private String subcategoryName_;
		private int subcategoryOrder_;
		
		private static List<PSExtendedAchievement> fromSFSArray(ISFSArray psAchievements) {
			List<PSExtendedAchievement> achievements = new ArrayList<PSExtendedAchievement>(psAchievements.size());
			Iterator<SFSDataWrapper> it = psAchievements.iterator();

			ISFSObject achievement;
			while (it.hasNext()) {
				achievement = (ISFSObject) it.next().getObject();
				// Achievements whose type is not "A" are skipped and appear in no category.
				if (PSAchievement.isTypeA(achievement)) {
					achievements.add(new PSExtendedAchievement(achievement));
				}
			}
			
			return achievements;
		}
		
		private PSExtendedAchievement(ISFSObject achievement) {
			info = new PSAchievement(achievement);
			achieved = achievement.getBool("achieved");
			categoryName_ = achievement.getUtfString("category");
			categoryOrder_ = achievement.getInt("c_ord");
			subcategoryName_ = achievement.getUtfString("subcategory");
			subcategoryOrder_ = achievement.getInt("ord");
		}
	}
	
	private static class CategoryComparator implements Comparator<PSCategory> {
		@Override
		public int compare(PSCategory c1, PSCategory c2) { return c1.name.equals(c2.name)? 0 : (c1.order != c2.order)? c1.order - c2.order : c1.name.compareTo(c2.name); }
	}
	
	// Orders subcategories by the lowest order of their achievements
	private static class SubcategoryComparator implements Comparator<PSSubcategory> {
		/**
		 * Maps each subcategory name to the lowest "ord" among its achievements.
		 */
		Map<String, Integer> subcategoryOrders = new HashMap<String, Integer>();
		
		public SubcategoryComparator(List<PSExtendedAchievement> achievements) {
			Integer ord;
			for (PSExtendedAchievement achievement: achievements) {
				ord = subcategoryOrders.get(achievement.subcategoryName_);
				// For example, subcategory "x" with achievements of ord 3, 1 and 2 ends up stored
				// as 1.
				if ((ord == null) || (ord > achievement.subcategoryOrder_)) {
					subcategoryOrders.put(achievement.subcategoryName_, achievement.subcategoryOrder_);
				}
			}
		}
		
		@Override
		public int compare(PSSubcategory sc1, PSSubcategory sc2) {
			int diff = subcategoryOrders.get(sc1.name) - subcategoryOrders.get(sc2.name);
			return (diff != 0)? diff : sc1.name.compareTo(sc2.name);
		}
	}
	
	private static class AchievementComparator implements Comparator<PSExtendedAchievement> {
		
		public AchievementComparator() {
		}
		
		@Override
		public int compare(PSExtendedAchievement a1, PSExtendedAchievement a2) { return (a1.subcategoryOrder_ != a2.subcategoryOrder_)? a1.subcategoryOrder_ - a2.subcategoryOrder_ : a1.info.id.compareTo(a2.info.id); }
	}
	// #endregion ------------------------------------------ INNER --------------------------------------------------------
}
