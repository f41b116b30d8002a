/*
 * Turns the server's friend and social extension replies into friend records and handler calls.
 * updateFriends sends a "lobby.listfriends" request. The reply comes back through
 * onExtensionResponse to erListFriends, which replaces the stored friend list and then fires
 * FriendsUpdatedHandler. Single-friend pushes ("lobby.updateFriends") only fire
 * FriendChangedHandler and leave the stored list alone. Achievement replies go to the superclass
 * first and may then be republished. Open graph messages are parsed into a key/value map before
 * their handler is called.
 */
package com.drarevik.telrevo.clients.ps;

import com.drarevik.telrevo.clients.SocialGameClient;
import com.drarevik.telrevo.clients.ps.data.PSFriendUser;
import com.drarevik.telrevo.clients.ps.data.PSRoomDataRoom;
import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSDataWrapper;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.requests.ExtensionRequest;

public abstract class PSSocialGameClient extends PSItemGameClient implements SocialGameClient {

	public PSSocialGameClient(PSConnectionParams connectionParams, String username, String password) {
		super(connectionParams, username, password);
	}
	
	/**
	 * Stays null until the first friend-list reply arrives, so getFriends returns null before
	 * then. reset empties the list but keeps the same object.
	 */
	private List<SocialGameClient.Friend> friends;

	@Override
	protected void reset() {
		super.reset();
		// The null check covers a reset that runs before any friend list has been received.
		if (friends != null) friends.clear();
	}
	
	@Override
	public void updateFriends(List<Long> idsPlatform) {
		SFSObject params = new SFSObject();
		params.putLongArray("f", idsPlatform);
		// Only sends the request; the answer arrives later under the same command name and is
		// handled by erListFriends.
		sf.send(new ExtensionRequest("lobby.listfriends", params));
	}

	@Override
	public List<SocialGameClient.Friend> getFriends() {
		return friends;
	}

	@Override
	protected void onExtensionResponse(BaseEvent event, String command, ISFSObject params) {
		if (command.equals("lobby.listfriends")) {
			erListFriends(params);
		} else if (command.equals("lobby.updateFriends")) {
			erUpdateFriends(params);
		} else if (command.equals("lobby.achievement")) {
			// The superclass gets the reply first; erAchievement then only checks whether it
			// should be published.
			super.onExtensionResponse(event, command, params);
			erAchievement(params);
		} else if (command.equals("lobby.og")) {
			erOpenGraph(params);
		} else {
			super.onExtensionResponse(event, command, params);
		}
	}
	
	private void erListFriends(ISFSObject params) {
		ISFSArray sfsFriends = params.getSFSArray("f");
		List<SocialGameClient.Friend> newList = new ArrayList<>(sfsFriends.size());
		PSFriendUser user;
		PSRoomDataRoom room;
		ISFSObject sfsFriend;
		Iterator<SFSDataWrapper> iter =  sfsFriends.iterator();
		while (iter.hasNext()) {
			sfsFriend = (ISFSObject) iter.next().getObject();
			user = new PSFriendUser(sfsFriend);
			// A friend carries a room only when "r" is present and not null; otherwise the room is
			// null.
			room = sfsFriend.containsKey("r") && !sfsFriend.isNull("r")? new PSRoomDataRoom(sfsFriend.getSFSObject("r")) : null;
			newList.add(new SocialGameClient.Friend(
				user,
				room,
				user.getIdPlatform(),
				user.isConnected(),
				user.getCoins(),
				user.getPoints(),
				user.getLevel(),
				user.getWeekPoints(),
				user.getAchievedAchievements()
			));
		}
		
		// The list is built in full before it is assigned, so getFriends never sees a half-filled
		// list. Handlers run after the assignment and therefore read the new list.
		friends = newList;
		callHandlers(SocialGameClient.FriendsUpdatedHandler.class);
	}
	
	private void erUpdateFriends(ISFSObject params) {
		PSFriendUser user = new PSFriendUser(params);
		// Uses the same room rule as erListFriends, but reads the friend directly from the
		// top-level params.
		PSRoomDataRoom room = params.containsKey("r") && !params.isNull("r") ? new PSRoomDataRoom(params.getSFSObject("r")) : null;
		// The changed friend goes to the handlers only; the list returned by getFriends is not
		// updated here.
		callHandlers(
			SocialGameClient.FriendChangedHandler.class,
			new SocialGameClient.Friend(
				user,
				room,
				user.getIdPlatform(),
				user.isConnected(),
				user.getCoins(),
				user.getPoints(),
				user.getLevel(),
				user.getWeekPoints(),
				user.getAchievedAchievements()
			)
		);
	}

	@SuppressWarnings("static-method")
	private void erAchievement(ISFSObject params) {
		// Only type "A" achievements that carry an "fb" key are published; the "fb" string is
		// passed to the handlers as is.
		if (params.getUtfString("t").equals("A") && params.containsKey("fb")) {
			callHandlers(SocialGameClient.PublishAchievementHandler.class, params.getUtfString("fb"));
		}
	}

	@SuppressWarnings("static-method")
	private void erOpenGraph(ISFSObject params) {
		// "params" is a flat list of alternating keys and values
		Map<String, String> args = new HashMap<>();
		String key = null, value = null;
		// Pairs consecutive strings into entries. For example, ["a","1","b","2"] gives {a=1, b=2}.
		// A trailing unpaired key is dropped, and a repeated key keeps its later value.
		for (String param: params.getUtfStringArray("params")) {
			if (key == null) {
				key = param;
			} else if (value == null) {
				value = param;
			}
			if (key != null && value != null) {
				args.put(key, value);
				key = null;
				value = null;
			}
		}
		if (key != null && value != null) {
			args.put(key, value);
		}

		callHandlers(SocialGameClient.PublishActionHandler.class, params.getUtfString("method"), params.getUtfString("action"), args);
	}
}
