/*
 * Adds chat to the room client: public messages carry an extra data string, private ones a User
 * recipient, and MessageHandler receives a Message.
 */
package com.drarevik.telrevo.clients;

import com.drarevik.telrevo.clients.data.Message;
import com.drarevik.telrevo.clients.data.User;

public interface MessageClient extends RoomClient
{
	abstract class MessageHandler extends Client.EventHandler1<Message> { @Override public abstract void handle(Message arg); };
	
	void sendPublicMessage(String message, String data);
	void sendPrivateMessage(String message, User to);
}
