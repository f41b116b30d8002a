/*
 * Plain data types exchanged by the item game client: campaigns, achievements, gifts, benefits,
 * store items, inventory entries, currency packs, daily bonuses and achievement lists. Most are
 * mutable classes with public fields and a toString that lists every field. Gift and Benefit are
 * interfaces and CurrencyPack is abstract. Several types base equality on an id or a name and not
 * on their other fields, which decides how they behave as map keys and set members, as in
 * AchievementList's nested map.
 */
package com.drarevik.telrevo.clients;

import static com.drarevik.telrevo.utils.ObjectUtils.defaultNullable;
import static com.drarevik.telrevo.utils.Str.fmt;

import com.drarevik.telrevo.utils.functional.Fn1;
import com.drarevik.telrevo.utils.functional.Pred1;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;

public class ItemGameClientData
{
	/**
	 * The private constructor means the holder cannot be instantiated outside itself; it only
	 * groups the nested types.
	 */
	private ItemGameClientData() { }
	
	public static class Campaign
	{
		public enum Domain
		{
			LOGIN, LOBBY, GAME, GAME_END, LAST_CHANCE;
		}
		
		public enum DisplayType
		{
			POPUP, BANNER;
		}
		
		public int id;
		public Domain domain;
		public CurrencyPack[] packs;
		/**
		 * startDate defaults to null while endDate defaults to 0, so an unset start prints as null
		 * and an unset end as 0.
		 */
		public Long startDate;
		public Long endDate = 0L;
		public DisplayType displayType;
		
		@Override public String toString()
		{
			return fmt("(campaign id:%d displayType:%s domain:%s date:(%s %s)\n\tpacks:%s)", id, displayType, domain, startDate, endDate, Arrays.toString(packs));
		}
	}
	
	public static class Achievement
	{
		public String id;
		public String imageUrl;
		public int points;
		public String title;
		public String description;
		public String category;
		public Benefit[] benefits;
		
		@Override public String toString()
		{
			return "Achievement [id=" + id + ", imageUrl=" + imageUrl + ", points=" + points + ", title=" + title
					+ ", description=" + description + ", category=" + category + ", benefits=" + Arrays.toString(benefits) + "]";
		}
	}

	public interface Gift
	{
		enum Reason { ADMIN, LEVEL_UP, AFFILIATE, SERVER, FRIEND, BINGO_CARD }
		int getId();
		Reason getReason();
		boolean isPetition();
		int getAmount();
		Benefit getBenefit();
		RankingClient.RankExtract getSender();
		String getCustomMessage();
		Long getExpirationDate();
		
		/**
		 * True only when both tests pass: the reason is BINGO_CARD and the amount is above zero. A
		 * bingo-card gift with amount 0 gives false.
		 */
		Pred1<Gift> isUserGiftBingoCard = new Pred1<Gift> ()
				{ @Override public Boolean apply(Gift gift) { return gift.getReason() == Reason.BINGO_CARD && gift.getAmount() > 0; } };
	}

	public interface Benefit
	{
		final class Description
		{
			public static final String COINS = "lobby.coins";
			public static final String CREDITS = "lobby.credits";
			public static final String COINS_MULTIPLICATOR = "lobby.multiplicator.coins";
			public static final String POINTS_MULTIPLICATOR = "lobby.multiplicator";
			public static final String CREDITS_MULTIPLICATOR = "lobby.multiplicator.credits";
			public static final String CHAT_COLOR = "lobby.chat.color";
			public static final String POINTS = "lobby.points";
			public static final String ITEM = "lobby.item";
			
			private Description() { }
		};
		
		enum Type
		{
			GRAPHIC, ACTION, INT, STRING, ITEM, DOUBLE
		}
		
		boolean isPoints();
		boolean isCoins();
		boolean isCredits();
		boolean isItem();
		Type getType();
		Object getValue();
		String getDescription();
		String getLocalizedDescription();
		
		/**
		 * A shared function object that maps a benefit to its getDescription value, for use
		 * wherever an Fn1 is expected.
		 */
		Fn1<String, Benefit> getDescriptionString = new Fn1<String, Benefit>()
				{ @Override public String apply(Benefit benefit) { return benefit.getDescription(); } };
	}

	public static class UserProfileData
	{
		public int coins;
		public int gamesWon;
		public int gamesPlayed;
		public long points;
		public long level;
		public long weeklyPoints;
		public Achievement[] achievements;

		@Override public String toString()
		{
			return "UserProfileData [coins=" + coins + ", gamesWon=" + gamesWon + ", gamesPlayed=" + gamesPlayed + ", userPoints="
					+ points + ", userLevel=" + level + ", weeklyPoints=" + weeklyPoints + ", achievements="
					+ Arrays.toString(achievements) + "]";
		}
	}

	public static class Item
	{
		public static final int RANDOM_ITEM_ID = -1234;
		/**
		 * This instance has nothing set but its id. Because equals and hashCode use only id, any
		 * Item built with RANDOM_ITEM_ID is equal to it.
		 */
		public static final Item RANDOM_ITEM = new Item(RANDOM_ITEM_ID);
		
		public enum Scope
		{
			GLOBAL,
			LOBBY,
			GAME
		}

		public static final class EquipmentType
		{
			public static final String REMOVE_ADS = "lobby.publi.hide";
			public static final String POINTS_MULTIPLICATOR = "pointsmultiplicator";
			public static final String COINS_MULTIPLICATOR = "coinsmultiplicator";
			
			private EquipmentType() { }
		}
		
		public int id;
		public String storeGraphic;
		public Scope scope;
		public Collection<String> equipmentTypes;
		public boolean equipable;
		public Benefit[] benefits;
		public long duration;
		public long maxGames;
		public String title;
		public String description;
		public Integer costCoins;
		public Integer costCredits;
		public int discountCredits;
		public int discountCoins;
		
		public Item(int id)
		{
			this.id = id;
		}
		
		/**
		 * Orders by coin cost first and then by credit cost, with a null cost counted as 0.
		 * Example: item A has null coins and 5 credits, item B has 0 coins and 3 credits. The coin
		 * costs tie at 0, then 5 - 3 = 2, so A sorts after B.
		 */
		public static final Comparator<Item> compareByPrice = new Comparator<Item>()
				{
					@Override public int compare(Item item0, Item item1)
					{
						int price0c = defaultNullable(item0.costCoins, 0);
						int price1c = defaultNullable(item1.costCoins, 0);
						if (price0c != price1c) return price0c - price1c;
						
						int price0cr = defaultNullable(item0.costCredits, 0);
						int price1cr = defaultNullable(item1.costCredits, 0);
						return price0cr - price1cr;
					}
				};
		
		/**
		 * Compared with an InventoryItem, this call hands off to InventoryItem.equals, which calls
		 * equals again on its wrapped item. The result is true exactly when the wrapped item's id
		 * matches this one, and false if the wrapped item is null.
		 */
		@Override public boolean equals(Object obj)
		{
			boolean eq = false;
			if (obj instanceof Item) eq = id == ((Item)obj).id;
			else if (obj instanceof InventoryItem) eq = obj.equals(this);
			return eq;
		}
		/**
		 * Matches equals, which compares only id.
		 */
		@Override public int hashCode() { return id; }
		@Override public String toString()
		{
			return fmt("(Item id:%d title:\"%s\" description:\"%s\" maxGames:%d duration:%d costCoins:%d costCredits:%d discountCoins:%d discountCredits:%d storeGraphic:\"%s\" scope:%s equipable:%s benefits:%s equipmentTypes:%s)", id, title, description, maxGames, duration, costCoins, costCredits, discountCoins, discountCredits, storeGraphic, scope, equipable, Arrays.toString(benefits), equipmentTypes);
		}
	}

	public static class InventoryItem
	{
		/**
		 * Shared accessors that expose an entry's wrapped item and its in-use flag as Fn1 and
		 * Pred1 values.
		 */
		public static final Fn1<Item, InventoryItem> getItem = new Fn1<Item, InventoryItem>()
				{ @Override public Item apply(InventoryItem v) { return v.item; } };
		public static final Pred1<InventoryItem> getIsBeingUsed = new Pred1<InventoryItem>()
				{ @Override public Boolean apply(InventoryItem v) { return v.isBeingUsed; } };
		
		public long id;
		public boolean canBeUsed;
		public Item item;
		public boolean isBeingUsed;
		public int order;
		
		/**
		 * Inventory entries compare by their own long id. Against an Item, the comparison uses the
		 * wrapped item, so an entry can equal a catalogue Item while two entries that hold the
		 * same item stay unequal.
		 */
		@Override public boolean equals(Object obj)
		{
			boolean eq = true;
			if (obj instanceof InventoryItem) eq = id == ((InventoryItem)obj).id;
			else if (obj instanceof Item) eq = obj.equals(item);
			else eq = false;
			return eq;
		}
		/**
		 * Folds the long id into int range with the remainder. For example, id 2147483648 gives 1,
		 * and negative ids give negative hashes.
		 */
		@Override public int hashCode() { return (int)(id%Integer.MAX_VALUE); }
		@Override public String toString()
		{
			return fmt("(inventory-item id:%d order:%d canBeUsed:%b isBeingUsed:%b item:%s)", id, order, canBeUsed, isBeingUsed, item);
		}
	}

	public enum CurrencyType
	{
		COINS,
		CREDITS,
		EXP,
		ITEM_PACK,
		SUBSCRIPTION,
	}

	public static abstract class CurrencyPack
	{
		public CurrencyType type;
		public int idCurrencyPack;
		public int amount;
		public String title;
		public String description;
		public int discount;
		public int multiplier;
		public float value;
		public Benefit[] benefits;
		public String formatPrice;
		public String image;
		public String currency;
		
		/**
		 * Equality uses idCurrencyPack alone, so two packs with the same id but a different type,
		 * amount or price are equal.
		 */
		@Override public boolean equals(Object obj) { return obj instanceof CurrencyPack && idCurrencyPack == ((CurrencyPack)obj).idCurrencyPack; }
		@Override public String toString()
		{
			return fmt("CurrencyPack [ type=%s, idCurrencyPack=%s, amount=%s, title=%s, description=%s, discount=%s, multiplier=%s, value=%s %s, platformPackageId=%s, image=%s ]", type, idCurrencyPack, amount, title, description, discount, multiplier, value, currency, getPlatformPackageId(), image);
		}
		
		/**
		 * Builds a predicate that keeps packs of the captured type, such as typeEq(COINS) for coin
		 * packs.
		 */
		public static Pred1<CurrencyPack> typeEq(final CurrencyType type) { return new Pred1<CurrencyPack>()
				{ @Override public Boolean apply(CurrencyPack v) { return v.type == type; } }; }

		public abstract String getPlatformPackageId();
		public abstract void setPlatformPackageId(String platformPackageId);
	}

	public static class DayBonus
	{
		public Benefit[] benefits;
		public int coinsPerFriend;
		
		@Override
		public String toString()
		{
			return fmt("(DayBonus benefits:%s coinsPerFriend:%d)", Arrays.toString(benefits), coinsPerFriend);
		}
	}

	public static class AchievementList
	{
		public static class Category
		{
			public String name;
			public String localizedName;
	
			/**
			 * Equality uses name only, so localizedName does not matter. hashCode gives 0 for a
			 * null name, but equals calls name.equals, so a Category with a null name cannot be
			 * compared on the left side.
			 */
			@Override public boolean equals(Object obj) { return obj instanceof Category && ((Category)obj).name.equals(name); }
			@Override public int hashCode() { return name == null ? 0 : name.hashCode(); }
			@Override public String toString() { return String.format("%s(%s)", localizedName, name); }
		}
		
		public static class Subcategory
		{
			public String name;
	
			/**
			 * Same name-only rule as Category.
			 */
			@Override public boolean equals(Object obj) { return obj instanceof Subcategory && ((Subcategory)obj).name.equals(name); }
			@Override public int hashCode() { return name == null ? 0 : name.hashCode(); }
			@Override public String toString() { return name; }
		}

		public static class ExtendedAchievement
		{
			public boolean achieved;
			public Achievement info;
			
			/**
			 * Equality goes through info. Achievement does not override equals, so two entries
			 * match only when they share the same Achievement instance, and the achieved flag is
			 * ignored.
			 */
			@Override public boolean equals(Object obj) { return obj instanceof ExtendedAchievement && ((ExtendedAchievement)obj).info.equals(info); }
			@Override public int hashCode() { return info == null ? 0 : info.hashCode(); }
			@Override public String toString() { return fmt("%s [achieved:%s]", info, achieved); }
		}
	
		/**
		 * Nested layout: each Category maps its Subcategories to their sets of achievements, keyed
		 * by the name-based equality defined above.
		 */
		public Map<Category, Map<Subcategory, Set<ExtendedAchievement>>> categories;
	}
}
