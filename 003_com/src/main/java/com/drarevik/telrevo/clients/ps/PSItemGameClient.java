/*
 * Adds store, inventory, bonus, gift, achievement, profile, reward and campaign features to the
 * game client. Most request methods build an SFSObject with short keys and send an
 * ExtensionRequest named after the command. Replies reach onExtensionResponse, which picks a
 * private er* method by command string; that method turns the payload into PS* data objects and
 * passes them to the matching handler interface through callHandlers. The minimum coin count and
 * the three bonus timing fields come from the login response, and the daily bonus response
 * refreshes the timing fields; reset puts all four back to -1. The two simulate methods build
 * payloads shaped like server replies and dispatch them as extension response events.
 */
package com.drarevik.telrevo.clients.ps;

import com.drarevik.telrevo.clients.ItemGameClient;
import com.drarevik.telrevo.clients.ItemGameClientData;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.clients.ps.data.PSAchievement;
import com.drarevik.telrevo.clients.ps.data.PSAchievementList;
import com.drarevik.telrevo.clients.ps.data.PSBenefit;
import com.drarevik.telrevo.clients.ps.data.PSCampaign;
import com.drarevik.telrevo.clients.ps.data.PSCurrencyPack;
import com.drarevik.telrevo.clients.ps.data.PSCurrencyType;
import com.drarevik.telrevo.clients.ps.data.PSDayBonus;
import com.drarevik.telrevo.clients.ps.data.PSGift;
import com.drarevik.telrevo.clients.ps.data.PSInventoryItem;
import com.drarevik.telrevo.clients.ps.data.PSItem;
import com.drarevik.telrevo.clients.ps.data.PSUserProfileData;
import com.drarevik.telrevo.clients.ps.utils.SFSUtils;
import com.drarevik.telrevo.utils.functional.Fn1;
import com.drarevik.telrevo.utils.functional.Pred1;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSDataWrapper;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.entities.variables.UserVariable;
import sfs2x.client.requests.ExtensionRequest;

public abstract class PSItemGameClient extends PSGameClient implements ItemGameClient
{	
	/**
	 * All four stay at -1 until a login response fills them, so -1 means "not yet known"; reset
	 * restores that value on every reset.
	 */
	private int	minGameCoins = -1;
	private long lastCollectedBonusTime = -1;
	private long nextCollectionBonusTime = -1;
	private long bonusPeriod = -1;
	
	public PSItemGameClient(PSConnectionParams connectionParams, String username, String password) {
		super(connectionParams, username, password);
	}
	
	@Override
	protected void reset() {
		// The base state is cleared first, then this subclass's own fields.
		super.reset();
		
		minGameCoins = -1;
		lastCollectedBonusTime = -1;
		nextCollectionBonusTime = -1;
		bonusPeriod = -1;
	}

	@Override
	public void collectBonus() {
		sf.send(new ExtensionRequest("lobby.collectbonus", new SFSObject()));
	}

	@Override
	public long getLastCollectedBonusTime() {	return lastCollectedBonusTime;			}
	@Override
	public long getNextCollectionBonusTime() {	return nextCollectionBonusTime;			}
	@Override
	public long getBonusPeriod()	 		 {	return bonusPeriod;						}


	@Override
	public void requestGifts() {
		sf.send(new ExtensionRequest("store.gifts", new SFSObject()));
	}
	
	@Override
	public void acceptGift(ItemGameClientData.Gift gift) {
		sendActionGift(gift, true);
	}
	
	@Override
	public void rejectGift(ItemGameClientData.Gift gift) {
		sendActionGift(gift, false);
	}
	
	/**
	 * Accept and reject share one "store.actionGift" command and differ only in the "a" flag: true
	 * to accept, false to reject. "g" carries the gift id.
	 */
	private void sendActionGift(ItemGameClientData.Gift gift, boolean action) {
		SFSObject params = new SFSObject();
		params.putInt("g", gift.getId());
		params.putBool("a", action);
		
		sf.send(new ExtensionRequest("store.actionGift", params));
	}

	@Override
	public void requestCurrencyPacks() {
		sf.send(new ExtensionRequest("lobby.currencypacks", new SFSObject()));
	}

	@Override
	public void requestUserProfile(User user) {
		SFSObject params = new SFSObject();

		// The reply comes back as "lobby.profile" and is handled by erUserProfile, which looks the
		// user up by the same "id" value.
		params.putLong("id", user.getGlobalId());
		
		sf.send(new ExtensionRequest("lobby.profile", params));
	}
	
	@Override
	public void requestAchievementList(User user) {
		SFSObject params = new SFSObject();
		
		params.putLong("id", user.getGlobalId());
		
		sf.send(new ExtensionRequest("lobby.achievedAchievements", params));
	}
	
	@Override
	public void requestUseItem(ItemGameClientData.InventoryItem inventoryItem) {
		SFSObject params = new SFSObject();
		
		params.putLong("id", inventoryItem.id);
		// "c" is always sent as 0 here.
		params.putInt("c", 0);
		
		sf.send(new ExtensionRequest("store.use", params));
	}
	
	@Override
	public void requestBuy(ItemGameClientData.Item item, ItemGameClientData.CurrencyType paymentCurrency) {
		SFSObject params = new SFSObject();
		
		params.putInt("id", item.id);
		// The payment currency travels as the integer from PSCurrencyType.toInt, not as the enum.
		params.putInt("type", PSCurrencyType.toInt(paymentCurrency));
		
		sf.send(new ExtensionRequest("store.buy", params));
	}
	
	@Override
	public void requestInventory(ItemGameClientData.Item.Scope scope, String equipmentType, Class<?> requester) {
		SFSObject params = new SFSObject();
		
		// "t" is always false, and "et" is only added when an equipment type is given, so a null
		// type sends just "s", "t" and "c".
		params.putInt("s", PSItem.intFromScope(scope));
		params.putBool("t", false);
		// The requester class's hash code goes out as "c". erInventory reads "c" back from the
		// reply and builds a predicate comparing it with a handler's class hash. Class does not
		// override hashCode, so the value only matches within the same running process.
		params.putInt("c", requester.hashCode());

		if(equipmentType != null){
			params.putUtfString("et", equipmentType);
		}

		sf.send(new ExtensionRequest("store.inventory", params));
	}

	@Override
	public void requestItemsByEquipmentType(String equipmentType, Class<?> zone){
		SFSObject params = new SFSObject();

		params.putUtfString("et", equipmentType);
		// Class.toString adds a kind prefix, so a class named com.x.Zone is sent as "class
		// com.x.Zone".
		params.putUtfString("zone", zone.toString());
		// erItemsByEquipmentType only acts on replies whose "et" is "pointsmultiplicator" or
		// "coinsmultiplicator".
		sf.send(new ExtensionRequest("store.itemsByEquipmentType", params));
	}

	@Override
	public void requestPairGameItem() {
		sf.send(new ExtensionRequest("room.pairItem", new SFSObject()));
	}

	@Override
	public void requestFastGameItem() {
		sf.send(new ExtensionRequest("room.fastItem", new SFSObject()));
	}
	
	@Override
	public void requestHaveRewardActionAmazon(String d, int u) {
		SFSObject params = new SFSObject();

		params.putUtfString("d", d);
		params.putInt("u", u);

		sf.send(new ExtensionRequest("lobby.haveRewardAction", params));
	}
	
	@Override
	public void requestLobbyAction(String d, int u){
		SFSObject params = new SFSObject();

		params.putUtfString("d", d);
		params.putInt("u", u);

		sf.send(new ExtensionRequest("lobby.action", params));
	}

	@Override
	public void requestCampaignList() {
		sf.send(new ExtensionRequest("campaign.list", new SFSObject()));
	}
	
	@Override
	public void confirmCampaignShown(ItemGameClientData.Campaign campaign, boolean accept) {
		SFSObject params = new SFSObject();
		params.putBool("a", accept);
		params.putInt("ad", campaign.id);
	}
	
	// =========================================================================
	// TEST CODE
	// =========================================================================

	@Override
	public void simulateAchievement(){
		// Builds a type "A" achievement worth 25 points with one benefit entry. The map below
		// stores it under "params" and the command under "cmd", with "lobby.achievement" as the
		// command.
		SFSArray ben = new SFSArray();
		{
			SFSObject coins = new SFSObject();
			coins.putInt("t", 2);
			coins.putInt("int", 15);
			coins.putUtfString("de", "lobby.coins");
			coins.putUtfString("tr", "15 Monedas Gratis");
			ben.addSFSObject(coins);
		}

		SFSObject obj = new SFSObject();
		obj.putUtfString("category", "Game");
		obj.putInt("c_ord", 2);
		obj.putSFSArray("ben", ben);
		obj.putInt("points", 25);
		obj.putUtfString("description", "Matar una ficha sin poder contar 20");
		obj.putUtfString("t", "A");
		obj.putUtfString("fb", "http://www.gamesite.example/facebook/game/parchis/achievement/killerinstinct");
		obj.putUtfString("subcategory", "SpecialKills");
		obj.putBool("achieved", true);
		obj.putUtfString("id", "killerinstinct");
		obj.putUtfString("title", "Instinto asesino");
		obj.putUtfString("image", "graphicsResources/achievement/parchis/killerinstinct");
		obj.putInt("ord", 14);

		SFSEvent event = new SFSEvent("extensionResponse");

		Map<String, Object> args = new LinkedHashMap<String, Object>();
		args.put("cmd", "lobby.achievement");
		args.put("params", obj);

		event.setArguments(args);

		// A dispatch failure is only printed. The exception does not leave this method.
		try {
			dispatch(event);
		} catch (SFSException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void simulateLevelUp(){
		// Same pattern as simulateAchievement, with a "lobby.levelUp" payload for level 2 and a
		// single benefit entry.
		SFSArray ben = new SFSArray();
		{
			SFSObject coins = new SFSObject();
			coins.putInt("t", 2);
			coins.putInt("int", 5);
			coins.putUtfString("tr", "5 Monedas Gratis");
			coins.putUtfString("de", "lobby.coins");
			ben.addSFSObject(coins);
		}

		SFSObject obj = new SFSObject();
		obj.putSFSArray("ben", ben);
		obj.putUtfString("t", "Nivel 2");
		obj.putInt("l", 2);
		obj.putUtfString("d", "Nivel 2");
		
		SFSEvent event = new SFSEvent("extensionResponse");
		
		Map<String, Object> args = new LinkedHashMap<String, Object>();
		args.put("cmd", "lobby.levelUp");
		args.put("params", obj);
		
		event.setArguments(args);
		
		try {
			dispatch(event);
		} catch (SFSException e) {
			e.printStackTrace();
		}
	}

	// =========================================================================
	// DATA
	// =========================================================================
	
	@Override
	public int getMinGameCoins() {
		// Returns -1 until a login response carrying "mc" has been read.
		return minGameCoins;
	}
	
	@Override
	public ItemGameClientData.Benefit[] getUserBenefits() {
		// Returns an empty array, never null, when there is no current user or the user has no
		// "ben" variable.
		sfs2x.client.entities.User me = sf.getMySelf();
		if (me == null) return new ItemGameClientData.Benefit[0];
		
		UserVariable ben = me.getVariable("ben");
		return (ben == null) ? new ItemGameClientData.Benefit[0] : PSBenefit.fromSFSArray(ben.getSFSArrayValue());
	}
	
	// =========================================================================
	// EVENT HANDLERS
	// =========================================================================
	
	@Override
	protected void readLoginResponse(ISFSObject data) {
		super.readLoginResponse(data);
		
		// Login always refreshes the bonus times as well; erDailyBonus is the only other place
		// that sets them.
		minGameCoins = data.getInt("mc").intValue();
		
		updateCollectBonusTime(data);
	}
	
	// UPDATED USER VARIABLES
	@SuppressWarnings("unchecked")
	@Override
	protected void onUserVariablesUpdate(BaseEvent event) {
		super.onUserVariablesUpdate(event);
		
		@SuppressWarnings("rawtypes")
		Map args = event.getArguments();
		// The "user" argument is the user whose variables changed. Only changes to the current
		// user's own "ben" variable trigger BenefitsUpdatedHandler, with benefits read fresh
		// through getUserBenefits.
		sfs2x.client.entities.User user = (sfs2x.client.entities.User)args.get("user");
		
		if (user.isItMe()) {
			@SuppressWarnings("rawtypes")
			Collection changedVars = (Collection)args.get("changedVars");
			if (changedVars.contains("ben"))
				callHandlers(BenefitsUpdatedHandler.class, getUserBenefits());
		}
	}

	@Override
	protected void onExtensionResponse(BaseEvent event, String command, ISFSObject params) {
		// This first chain and the command chain below are independent. For example,
		// "lobby.userVariables" with elt "COINS_PACK" runs erPurchase, then matches nothing below
		// and also reaches super.onExtensionResponse. Because erPurchase runs first,
		// getUserVariables still returns whatever the base class held before this reply.
		if(command.equals("lobby.userVariables")
				&& params.containsKey("elt")
				&& isPurchase(params.getUtfString("elt")))
		{
			erPurchase(params);
		}

		else if(command.equals("lobby.userVariables")
				&& params.containsKey("elt")
				&& params.getUtfString("elt").startsWith("BENEFIT"))
		{
			erBenefit(params);
		}

		// A "store.buy" reply that carries the "__[[REQUEST_ID]]__" key skips erBuy and falls
		// through to the base class. Any command not listed also goes to the base class.
		if(command.equals("lobby.benefits"))			erBenefits(params);
		else if(command.equals("lobby.levelUp"))			erLevelUp(params);
		else if(command.equals("lobby.dailybonus"))		erDailyBonus(params);
		else if(command.equals("lobby.currencypacks"))	erCurrencyPack(params);
		else if(command.equals("lobby.achievement"))		erAchievement(params);
		else if(command.equals("lobby.achievedAchievements"))	erAchievedAchievement(params);
		else if(command.equals("lobby.profile"))		erUserProfile(params);
		else if(command.equals("lobby.haveRewardAction"))	erHaveRewardAmazon(params);
		else if(command.equals("lobby.onRewardAction"))	erOnHaveReward(params);
		else if(command.equals("store.inventory"))		erInventory(params);
		else if(command.equals("store.itemsByEquipmentType"))	erItemsByEquipmentType(params);
		else if(command.equals("store.gifts"))			erGifts(params);
		else if(command.equals("store.buy") && !params.containsKey("__[[REQUEST_ID]]__"))
			erBuy(params);
		else if(command.equals("room.pairItem")) 		erPairItem(params);
		else if(command.equals("room.fastItem"))			erFastItem(params);
		else if(command.equals("campaign.list"))		erCampaignList(params);
		else	super.onExtensionResponse(event, command, params);
	}
	
	@Override
	protected void onExtensionRequestError(BaseEvent event, String command, int code, String message) {
		// Only "store.buy" errors are handled here, passing code and message to
		// StoreBuyErrorHandler. Every other error goes to the base class.
		if (command.equals("store.buy")) {
			errBuy(event, command, code, message);
		} else {
			super.onExtensionRequestError(event, command, code, message);
		}
	}

	private void erBenefit(ISFSObject params) {
		// Only signals that a benefit purchase happened; the params are not read.
		callHandlers(ItemGameClient.BenefitPurchaseHandler.class);
	}

	private void erBenefits(ISFSObject params){
		// Benefit lists for any other user's global id are dropped without calling handlers.
		if(params.getLong("id").longValue() != getGlobalId()) return;

		callHandlers(ItemGameClient.BenefitsUpdatedHandler.class,
				PSBenefit.fromSFSArray(params.getSFSArray("ben")));
	}

	/**
	 * Handlers receive the difference, not the totals. With 100 coins before and 150 in the new
	 * variables, the coin argument is 50, and credits are worked out the same way. Fields missing
	 * from params keep the values set by defaults(), so their differences are measured against
	 * those values.
	 */
	private void erPurchase(ISFSObject params) {
		// old user variables
		PSUserVariables oldUserVariables = getUserVariables();
		
		// new user variables
		PSUserVariables newUserVariables = new PSUserVariables();
		newUserVariables.defaults();
		newUserVariables.fillWith(params);
		
		// callback
		callHandlers(ItemGameClient.PurchaseHandler.class,
				newUserVariables.coins - oldUserVariables.coins,
				newUserVariables.credits - oldUserVariables.credits);
	}
	
	private void erCurrencyPack(ISFSObject params) {
		ISFSArray sfsCurrencyArray = params.getSFSArray("cp");
		// One PSCurrencyPack per "cp" entry, in the order the server sent them.
		ItemGameClientData.CurrencyPack[] packs = new ItemGameClientData.CurrencyPack[sfsCurrencyArray.size()];
		for (int i = 0; i < packs.length; i++) {
			packs[i] = new PSCurrencyPack(sfsCurrencyArray.getSFSObject(i));
		}
		
		callHandlers(ItemGameClient.CurrencyPackHandler.class, packs);
	}
	
	private void erLevelUp(ISFSObject params) {
		// get benefits
		ISFSArray sfsBenefits = params.getSFSArray("ben");
		// The benefits array keeps the order of "ben". Handlers get the "l" level plus the "t" and
		// "d" strings and these benefits.
		ItemGameClientData.Benefit[] benefits = new ItemGameClientData.Benefit[sfsBenefits.size()];
		
		int i = 0;
		for (SFSDataWrapper elem : sfsBenefits) {
			benefits[i++] = new PSBenefit((ISFSObject)elem.getObject());
		}
		
		// callback
		callHandlers(ItemGameClient.LevelUpHandler.class,
				params.getInt("l"),
				params.getUtfString("t"),
				params.getUtfString("d"),
				benefits);
	}
	
	/**
	 * If several entries contain "f", the last one wins. If none does, both todayIndex and the
	 * friends count stay -1. For entries [a, b{f:3}, c] the handler gets todayIndex 1 and 3
	 * friends. The params must also carry "lcc", "ncc" and "tcc", because the bonus times are
	 * refreshed from this same object.
	 */
	private void erDailyBonus(ISFSObject params) {
		ISFSArray db = params.getSFSArray("db");
		
		int connectedFriendsYesterday = -1;
		int todayIndex = -1;
		
		ItemGameClientData.DayBonus[] dailyBonus = new ItemGameClientData.DayBonus[db.size()];
		int i = 0;
		for(SFSDataWrapper elem : db) {
			ISFSObject tmp = (ISFSObject)elem.getObject();
			
			// the entry carrying the friends count marks today
			if (tmp.containsKey("f")) {
				todayIndex = i;
				connectedFriendsYesterday = tmp.getInt("f");
			}
			
			dailyBonus[i++] = new PSDayBonus(tmp);
		}
		
		// update collect bonus time
		updateCollectBonusTime(params);
		
		callHandlers(ItemGameClient.DailyBonusHandler.class,
				dailyBonus,
				todayIndex,
				connectedFriendsYesterday,
				params.getBool("ft"));
	}
	
	private void erAchievement(ISFSObject params) {
		// Achievements that fail PSAchievement.isTypeA are dropped without a handler call.
		if(PSAchievement.isTypeA(params) == true)
			callHandlers(ItemGameClient.AchievementHandler.class, new PSAchievement(params));
	}
	
	private void erAchievedAchievement(ISFSObject params) {
		callHandlers(ItemGameClient.AchievementListHandler.class,
				getUserByGlobalId(params.getLong("id")),
				new PSAchievementList(params));
	}
	
	private void erUserProfile(ISFSObject params) {
		callHandlers(ItemGameClient.UserProfileHandler.class,
				getUserByGlobalId(params.getLong("id")),
				new PSUserProfileData(params));
	}
	
	private void erGifts(ISFSObject params) {
		// The handler gets the reply's "t" long together with the parsed "gifts" array.
		callHandlers(ItemGameClient.GiftListHandler.class,
				params.getLong("t"),
				PSGift.fromSFSArray(params.getSFSArray("gifts")));
	}
	
	private void erBuy(ISFSObject params) {
		callHandlers(ItemGameClient.StoreBuyHandler.class, params.getInt("id"));
	}
	
	private void erInventory(ISFSObject params) {
		// The scope arrives as an integer and is mapped back through PSItem.scopeFromInt, the
		// reverse of what requestInventory sends.
		final ItemGameClientData.Item.Scope scope = PSItem.scopeFromInt(params.getInt("s"));
		ItemGameClientData.InventoryItem[] inventory = PSInventoryItem.fromSFSArray(params.getSFSArray("inventory"));
		
		Pred1<Class<?>> isRequester;
		// With "c", the predicate matches only classes whose hash equals it. Without it, every
		// requester matches, so all inventory handlers can act on the reply.
		if (params.containsKey("c")) {
			final int requesterHash = params.getInt("c");
			isRequester = new Pred1<Class<?>>() {
				@Override public Boolean apply(Class<?> x) {
					return x.hashCode() == requesterHash;
				}
			};
		} else
			isRequester = new Pred1.True<>();
		
		callHandlers(ItemGameClient.InventoryHandler.class, scope, inventory, isRequester);
	}

	private void erItemsByEquipmentType(ISFSObject params) {
		String et = params.getUtfString("et");
		// Any other "et" value is ignored, and no handler is called.
		if(et.equals("pointsmultiplicator")) {
			erPointsMultiplicators(params.getSFSArray("items"));
		} else if(et.equals("coinsmultiplicator")) {
			erCoinsMultiplicators(params.getSFSArray("items"));
		}
	}

	private void erCoinsMultiplicators(ISFSArray items) {
		// Each entry becomes a PSItem and is kept only if it has a first benefit whose description
		// is exactly "lobby.multiplicator.coins". Items with no benefits, or whose first benefit
		// is "lobby.coins", are removed.
		callHandlers(CoinsMultiplicatorItemsHandler.class,
				SFSUtils.streamObjects(items)
				.map(Fn1.construct(PSItem.class, ISFSObject.class))
				.filter(new Pred1<ItemGameClientData.Item>() {
					@Override public Boolean apply(ItemGameClientData.Item item) {
						return item.benefits.length > 0 && "lobby.multiplicator.coins".equals(item.benefits[0].getDescription());
					}
				})
				.toArray(PSItem.class));
	}

	private void erPointsMultiplicators(ISFSArray items){
		// Points multiplicators are passed on unfiltered, unlike the coins path above.
		callHandlers(PointsMultiplicatorItemsHandler.class,
				PSItem.fromSFSArray(items));
	}

	private void erPairItem(ISFSObject params) {
		// The item is read from the nested "item" object. erFastItem does the same for the fast
		// game.
		callHandlers(PairGameItemHandler.class, new PSItem(params.getSFSObject("item")));
	}

	private void erFastItem(ISFSObject params) {
		callHandlers(FastGameItemHandler.class, new PSItem(params.getSFSObject("item")));
	}

	private void erHaveRewardAmazon(ISFSObject params){
		// Handlers get null when the reply has no "benefits" key, and an empty array when the key
		// holds an empty list. They must cope with both.
		ItemGameClientData.Benefit[] benefits = null;
		if(params.containsKey("benefits")) {
			ISFSArray sfsBenefits = params.getSFSArray("benefits");
			benefits = new ItemGameClientData.Benefit[sfsBenefits.size()];

			int i = 0;
			for (SFSDataWrapper elem : sfsBenefits) {
				benefits[i++] = new PSBenefit((ISFSObject) elem.getObject());
			}
		}

		callHandlers(HaveRewardAmazonHandler.class, benefits);
	}

	private void erOnHaveReward(ISFSObject params){
		log("%s", params.getDump());
		// Defaults to 0. It is set only when the first benefit is of type INT. For example, [{INT,
		// 15}] gives 15, while an empty list or a non-INT first benefit gives 0.
		Integer result = 0;
		if(params.containsKey("benefits")) {
			ISFSArray sfsBenefits = params.getSFSArray("benefits");
			ItemGameClientData.Benefit[] benefits = new ItemGameClientData.Benefit[sfsBenefits.size()];

			int i = 0;
			for (SFSDataWrapper elem : sfsBenefits) {
				benefits[i++] = new PSBenefit((ISFSObject) elem.getObject());
			}

			if(benefits.length > 0 && benefits[0].getType() == ItemGameClientData.Benefit.Type.INT){
				result = (Integer)benefits[0].getValue();
			}
		}

		callHandlers(OnHaveRewardAmazonHandler.class, result);
	}

	private void erCampaignList(ISFSObject params) {
		// PSCampaign.parse receives the "pk", "a" and "c" arrays in that order.
		callHandlers(CampaignListHandler.class, PSCampaign.parse(
				params.getSFSArray("pk"),
				params.getSFSArray("a"),
				params.getSFSArray("c")));
	}

	// =========================================================================
	// EXTENSION ERROR HANDLERS
	// =========================================================================

	private void errBuy(BaseEvent event, String command, int code, String message) {
		callHandlers(StoreBuyErrorHandler.class, code, message);
	}
	
	// =========================================================================
	// UTILS FUNCTIONS
	// =========================================================================
	
	private boolean isPurchase(String elt) {
		// "COINS_PACK" must match exactly, while any elt that merely begins with "BUY_CURRENCY"
		// counts as a purchase.
		return elt.equals("COINS_PACK") || elt.startsWith("BUY_CURRENCY");
	}

	private void updateCollectBonusTime(ISFSObject data) {
		// The "lcc" and "ncc" values are stored as they arrive. For "tcc" = 30, the period becomes
		// 30 * 60 * 1000 = 1,800,000 ms. The long literals make the product long, so large minute
		// counts cannot overflow int.
		lastCollectedBonusTime = data.getLong("lcc");
		nextCollectionBonusTime = data.getLong("ncc");
		// period arrives in minutes, stored in milliseconds
		bonusPeriod = data.getInt("tcc") * 60L * 1000L;
	}
}
