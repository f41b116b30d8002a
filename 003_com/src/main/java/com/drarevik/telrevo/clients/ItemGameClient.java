/*
 * Adds store, inventory, gift, campaign, achievement, profile and daily-bonus operations to the
 * game client. Each request method returns void and declares no checked exception. The nested
 * abstract handler classes fix the argument shapes of the matching results: for example,
 * InventoryHandler gets back the scope and a class predicate next to the inventory array, in the
 * same order that requestInventory receives them. Data types come from ItemGameClientData. Each
 * handler subclass redeclares handle as abstract, so any concrete handler has to implement it with
 * exactly these argument types.
 */
package com.drarevik.telrevo.clients;

import com.drarevik.telrevo.clients.ItemGameClientData.Benefit;
import com.drarevik.telrevo.clients.ItemGameClientData.CurrencyType;
import com.drarevik.telrevo.clients.ItemGameClientData.InventoryItem;
import com.drarevik.telrevo.clients.ItemGameClientData.Item;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.utils.functional.Pred1;

public interface ItemGameClient extends GameClient
{
	/**
	 * Gets the item id and an error string, where StoreBuyHandler gets only the bought item's id.
	 */
	abstract class StoreBuyErrorHandler extends Client.EventHandler2<Integer, String> { @Override public abstract void handle(Integer item, String errorString); };
	abstract class OnHaveRewardAmazonHandler extends Client.EventHandler1<Integer> { @Override public abstract void handle(Integer rewardId); };
	abstract class HaveRewardAmazonHandler extends Client.EventHandler1<ItemGameClientData.Benefit[]> { @Override public abstract void handle(ItemGameClientData.Benefit[] benefits); };
	abstract class CampaignListHandler extends Client.EventHandler1<ItemGameClientData.Campaign[]> { @Override public abstract void handle(ItemGameClientData.Campaign[] campaignList); };
	abstract class FastGameItemHandler extends Client.EventHandler1<ItemGameClientData.Item> { @Override public abstract void handle(Item fastGameItem); };
	abstract class PairGameItemHandler extends Client.EventHandler1<ItemGameClientData.Item> { @Override public abstract void handle(Item pairGameItem); };
	/**
	 * The Item.Scope and the Pred1 over classes correspond to the scope and Class filter given to
	 * requestInventory.
	 */
	abstract class InventoryHandler extends Client.EventHandler3<Item.Scope, InventoryItem[], Pred1<Class<?>>> { @Override public abstract void handle(Item.Scope scope, InventoryItem[] inventory, Pred1<Class<?>> itemClassFilter); };
	abstract class PointsMultiplicatorItemsHandler extends Client.EventHandler1<ItemGameClientData.Item[]> { @Override public abstract void handle(Item[] pointsMultiplicatorItems); };
	abstract class CoinsMultiplicatorItemsHandler extends Client.EventHandler1<ItemGameClientData.Item[]> { @Override public abstract void handle(Item[] coinsMultiplicatorItems); };
	abstract class StoreBuyHandler extends Client.EventHandler1<Integer> { @Override public abstract void handle(Integer idItem); };
	/**
	 * The date comes as a boxed Long next to the gift array, and it is kept separate from each
	 * gift's own expiration date.
	 */
	abstract class GiftListHandler extends Client.EventHandler2<Long, ItemGameClientData.Gift[]> { @Override public abstract void handle(Long lastConsultedDate, ItemGameClientData.Gift[] giftList); };
	abstract class PurchaseHandler extends Client.EventHandler2<Integer, Integer> { @Override public abstract void handle(Integer code, Integer amount); };
	abstract class BenefitsUpdatedHandler extends Client.EventHandler1<ItemGameClientData.Benefit[]> { @Override public abstract void handle(ItemGameClientData.Benefit[] benefits); };
	abstract class BenefitPurchaseHandler extends Client.EventHandler0 { @Override public abstract void handle(); };
	abstract class UserProfileHandler extends Client.EventHandler2<User, ItemGameClientData.UserProfileData> { @Override public abstract void handle(User user, ItemGameClientData.UserProfileData userProfileData); };
	abstract class AchievementListHandler extends Client.EventHandler2<User, ItemGameClientData.AchievementList> { @Override public abstract void handle(User user, ItemGameClientData.AchievementList achievementList); };
	abstract class AchievementHandler extends Client.EventHandler1<ItemGameClientData.Achievement> { @Override public abstract void handle(ItemGameClientData.Achievement achievement); };
	abstract class CurrencyPackHandler extends Client.EventHandler1<ItemGameClientData.CurrencyPack[]> { @Override public abstract void handle(ItemGameClientData.CurrencyPack[] currencyPacks); };
	/**
	 * Arguments come in this order: new level, a mini image URL, a title and the reward benefits.
	 */
	abstract class LevelUpHandler extends Client.EventHandler4<Integer, String, String, Benefit[]> { @Override public abstract void handle(Integer level, String imageMiniUrl, String title, Benefit[] rewards); };
	/**
	 * Arguments come in this order: the day bonus table, a total, the current day's number and a
	 * boxed flag saying whether that bonus was already collected.
	 */
	abstract class DailyBonusHandler extends Client.EventHandler4<ItemGameClientData.DayBonus[], Integer, Integer, Boolean> { @Override public abstract void handle(ItemGameClientData.DayBonus[] dayBonusArray, Integer dayBonusTotal, Integer nActualDayBonus, Boolean dailyBonusCollected); };
	
	void requestFastGameItem();
	void requestPairGameItem();
	void requestItemsByEquipmentType(String equipmentType, Class<?> itemClassFilter);
	/**
	 * Takes the owned InventoryItem, with its own long id, rather than the catalogue Item it
	 * wraps.
	 */
	void requestUseItem(InventoryItem inventoryItem);
	void requestInventory(Item.Scope scope, String equipmentType, Class<?> itemClassFilter);

	void requestLobbyAction(String action, int amount);
	void requestHaveRewardActionAmazon(String action, int amount);
	void requestCurrencyPacks();
	/**
	 * The payment currency is chosen separately, because an Item can carry a coin cost, a credit
	 * cost, both or neither.
	 */
	void requestBuy(ItemGameClientData.Item item, CurrencyType paymentCurrency);
	void requestCampaignList();
	void requestGifts();
	void requestUserProfile(User user);
	void requestAchievementList(User user);

	void simulateAchievement();
	void simulateLevelUp();

	ItemGameClientData.Benefit[] getUserBenefits();
	int getMinGameCoins();
	long getBonusPeriod();
	/**
	 * The bonus timing values come back as raw longs, next to the period from getBonusPeriod.
	 */
	long getNextCollectionBonusTime();
	long getLastCollectedBonusTime();
	
	void collectBonus();
	void acceptGift(ItemGameClientData.Gift gift);
	void rejectGift(ItemGameClientData.Gift gift);
	/**
	 * The boolean reports whether the given campaign was actually displayed.
	 */
	void confirmCampaignShown(ItemGameClientData.Campaign campaign, boolean shown);
}
