/*
 * Adds game-room behaviour on top of the message client: player lookup by index or by User, fixed
 * room settings, start requests and a double-or-nothing exchange. MaxRepeat, a closed set of three
 * variants, gives the repeat limit both inside DoubleOrNothingResult and as the info handler's
 * first argument, next to the next bet. Player lookups and every request may throw
 * RoomAccessException, while the room-setting getters declare none.
 */
package com.drarevik.telrevo.clients;

import com.drarevik.telrevo.clients.data.User;

public interface GameClient extends MessageClient
{
	public interface DoubleOrNothingResult
	{
		boolean getResult();
		int getEarnedAmount();
		int getNextBet();
		MaxRepeat getMaxRepeat();
		boolean errorsOccurred();
	}
	
	/**
	 * The private constructor leaves Fixed, Disabled and Infinite as the only subclasses. Each one
	 * compares itself with a plain Integer count, so a repeat number can be tested against the
	 * limit without checking which variant is held.
	 */
	public abstract static class MaxRepeat implements Comparable<Integer>
	{
		private MaxRepeat() { }
		
		public final static class Fixed extends MaxRepeat
		{
			public final int value;
			public Fixed(int value) { this.value = value; }
			/**
			 * Two Fixed limits are equal when their values match.
			 */
			@Override public boolean equals(Object obj) { return obj instanceof Fixed && ((Fixed)obj).value == value; }
			@Override public String toString() { return "Fixed("+value+")"; }
			/**
			 * Negates the reversed comparison so the sign reads as this limit against o. For
			 * example, Fixed(5).compareTo(3) gives -(3.compareTo(5)) = 1, so the limit is above 3.
			 */
			@Override public int compareTo(Integer o) { return -o.compareTo(value); }
		}
		/**
		 * Ranks below every Integer, so no count is ever under this limit, while Infinite ranks
		 * above every Integer.
		 */
		public final static class Disabled extends MaxRepeat { @Override public int compareTo(Integer o) { return -1; } }
		public final static class Infinite extends MaxRepeat { @Override public int compareTo(Integer o) { return +1; } }
	}
	
	abstract class DoubleOrNothingResultHandler extends Client.EventHandler1<DoubleOrNothingResult> { @Override public abstract void handle(DoubleOrNothingResult arg); };
	abstract class DoubleOrNothingInfoHandler extends Client.EventHandler2<MaxRepeat, Integer> { @Override public abstract void handle(MaxRepeat maxRepeatTo, Integer nextBet); };
	abstract class PlayerPositionsUpdatedHandler extends Client.EventHandler0 { @Override public abstract void handle(); };
	abstract class ExitPlayerHandler extends Client.EventHandler2<User, Integer> { @Override public abstract void handle(User user, Integer newNumHumans); };
	abstract class NewPlayerHandler extends Client.EventHandler2<User, Integer> { @Override public abstract void handle(User playerByIndex, Integer validPlayerIndex); };
	abstract class StartGameHandler extends Client.EventHandler0 { @Override public abstract void handle(); };
	abstract class StartGameRequestHandler extends Client.EventHandler0 { @Override public abstract void handle(); };
	
	int getPlayerIndex() throws RoomAccessException;
	int getPlayerIndex(User user) throws RoomAccessException;
	int getPlayerCount();
	int getMinGameClientVersion();
	int getGameStartDelay();
	User getPlayerAt(int index) throws RoomAccessException;
	User getUser(String userName, int avatar, long level);
	boolean isGameStarted();
	
	boolean isPairGame();
	boolean isFastGame();
	boolean isRoundGame();
	int getGameId();
	int getNumRounds();
	int getRoundMaxPoints();
	int getRoomPrize();
	int getRoomBet();
	int getRoomBag();
	int getRoomSize();
	int getRoomJackpot();
	
	void sendStartRequest() throws RoomAccessException;
	void confirmStartRequest(boolean doStart) throws RoomAccessException;
	void requestDoubleOrNothingInfo() throws RoomAccessException;
	void requestDoubleOrNothing(boolean finish, int amount) throws RoomAccessException;
}
