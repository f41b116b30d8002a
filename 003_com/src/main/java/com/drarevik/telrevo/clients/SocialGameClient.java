/*
 * Adds friends and publishing to the item game client. getFriends returns Friend records,
 * updateFriends takes a list of long ids, and handlers report a changed friend, a refreshed list,
 * and achievements or actions to publish. A Friend is immutable and its identity is the user
 * alone. equals, hashCode and compareTo all look only at user, so two records for the same user
 * with different coins or rooms are equal.
 */
package com.drarevik.telrevo.clients;

import com.drarevik.telrevo.clients.data.Room;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.utils.Str;

import java.util.List;
import java.util.Map;

public interface SocialGameClient extends ItemGameClient {

	public static abstract class FriendChangedHandler extends Client.EventHandler1<Friend> {
		@Override
		public abstract void handle(Friend friend);
	}

	public static abstract class FriendsUpdatedHandler extends Client.EventHandler0 {
		@Override
		public abstract void handle();
	}

	public static abstract class PublishAchievementHandler extends Client.EventHandler1<String> {
		public abstract void handle(String achievementId);
	}

	public static abstract class PublishActionHandler extends Client.EventHandler3<String, String, Map<String, String>> {
		public abstract void handle(String action, String message, Map<String, String> subs);
	}

	public static class Friend implements Comparable<Friend> {
		public final User user;
		public final Room room;
		public final long idPlatform;
		public final boolean isConnected;
		public final int coins;
		public final long points;
		public final long level;
		public final long weekPoints;
		public final int achievedAchievements;

		public Friend(User user, Room room, long idPlatform, boolean isOnline, int coins, long points, long level, long weekPoints, int achievedAchievements) {
			super();
			this.user = user;
			this.room = room;
			this.idPlatform = idPlatform;
			// The constructor argument isOnline is stored under the name isConnected.
			this.isConnected = isOnline;
			this.coins = coins;
			this.points = points;
			this.level = level;
			this.weekPoints = weekPoints;
			this.achievedAchievements = achievedAchievements;
		}

		@Override
		public String toString() {
			return Str.fmt("(friend %s %s coins:%d points:%d level:%d weekPoints:%d achievements:%d)", user, formatLocation(), coins, points, level, weekPoints, achievedAchievements);
		}

		private String formatLocation() {
			// The room is printed only when connected; an offline friend shows "[offline]"
			// whatever room holds.
			return isConnected ? "at " + room : "[offline]";
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Only user feeds the hash, to match equals; a null user hashes to 31*1+0 = 31.
			result = prime * result + ((user == null) ? 0 : user.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			} else if (getClass() != obj.getClass()) {
				return false;
			}
			final Friend other = (Friend) obj;
			return other.user.equals(user);
		}

		@Override
		public int compareTo(Friend o) {
			// A null argument ranks below this friend, and a null user ranks below any other;
			// otherwise the order is User.compareTo, which for BaseUser means global id.
			return (o == null) ? 1 : ((user == null) ? -1 : user.compareTo(o.user));
		}
	}

	public List<Friend> getFriends();

	void updateFriends(List<Long> ids);
}
