/*
 * Declares the ranking part of a game client on top of SocialGameClient: week and all-time
 * leaderboards, the entry just above the user, a status record, and level data. Five argument-free
 * handlers cover level info, the top lists, the entry above, the outdated flag and the status.
 * Each handler takes nothing, so a handler reads whatever it needs back through these getters.
 * updateLevelInfo and updateRankingData return void, so their effect can only be seen through the
 * getters and handlers.
 */
package com.drarevik.telrevo.clients;

import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.utils.Str;

import java.util.Arrays;

public interface RankingClient extends SocialGameClient {

	public static abstract class LevelInfoChangedHandler extends Client.EventHandler0 {
		public abstract void handle();
	}

	public static abstract class RankingTopChangedHandler extends Client.EventHandler0 {
		public abstract void handle();
	}

	public static abstract class RankingAboveChangedHandler extends Client.EventHandler0 {
		public abstract void handle();
	}

	public static abstract class RankingOutdatedHandler extends Client.EventHandler0 {
		public abstract void handle();
	}

	public static abstract class RankingStatusChangedHandler extends Client.EventHandler0 {
		public abstract void handle();
	}

	/**
	 * A leaderboard row: a User with week points, total points and level added.
	 */
	public interface RankExtract extends User {
		long getGlobalId();

		String getNickname();

		int getWeekPoints();

		long getTotalPoints();

		int getLevel();
	}

	public static class RankingStatus {
		/**
		 * Raw public fields with no constructor, so a new RankingStatus starts with uid 0, a null
		 * nickname and weekId 0 until a caller sets them.
		 */
		public long uid;
		public String nickname;
		public int weekId;

		@Override
		public String toString() {
			return Str.fmt("(RankingStatus uid:%d nickname:%s weekId:%d)", uid, nickname, weekId);
		}
	}

	public boolean isOutdated();

	public RankingStatus getStatus();

	public RankExtract[] getWeekTop3();

	public RankExtract[] getWeekTop11();

	public RankExtract getWeekUserAbove();

	public RankExtract[] getTotalTop3();

	public RankExtract[] getTotalTop11();

	public static class LevelInfo {
		/**
		 * A public field with no default, so it may be null; toString still prints it, because
		 * Arrays.toString gives "null" for a null array.
		 */
		public int[] ranges;
		public int level;
		public long minPoints;

		@Override
		public String toString() {
			return Str.fmt("(LevelInfo level:%d minPoints:%d ranges:%s)", level, minPoints, Arrays.toString(ranges));
		}
	}

	public LevelInfo getLevelInfo();

	public int[] getLevelRanges();

	void updateLevelInfo();

	void updateRankingData();
}
