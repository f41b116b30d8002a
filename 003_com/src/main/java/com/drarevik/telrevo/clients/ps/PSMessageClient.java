/*
 * Sends lobby chat messages as "lobby.message" extension requests and turns each "lobby.message"
 * response into a PSMessage for the registered MessageHandler listeners. A public send starts the
 * "publicMessage" benchmark, and that benchmark stops only when the client's own public message
 * comes back from the server. Any other extension response goes to the PSRoomClient handling.
 */
package com.drarevik.telrevo.clients.ps;

import com.drarevik.telrevo.clients.MessageClient;
import com.drarevik.telrevo.clients.data.Message;
import com.drarevik.telrevo.clients.data.User;
import com.drarevik.telrevo.clients.ps.data.PSMessage;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.requests.ExtensionRequest;

/** Telrevo implementation of {@link MessageClient} */
public class PSMessageClient
	extends PSRoomClient
	implements MessageClient
{
	/** Create a client with the given connection params */
	public PSMessageClient(PSConnectionParams connectionParams, String username, String password) {
		super(connectionParams, username, password);
	}

	@Override
	public void sendPublicMessage(String text, String locale) {
		ISFSObject params = new SFSObject();
		params.putUtfString("m", text);
		// The locale key is sent only when a locale is given, whereas private messages always
		// carry the connection's locale.
		if (locale != null)
			params.putUtfString("l", locale);

		benchmark.start("publicMessage");
		sf.send(new ExtensionRequest("lobby.message", params));
	}

	@Override
	public void sendPrivateMessage(String text, User to) {
		ISFSObject params = new SFSObject();
		params.putUtfString("m", text);
		params.putUtfString("l", getConnectionParams().locale);
		// Uses the same command as a public message; the recipient's global id under "id" is the
		// extra key, and no benchmark is started.
		params.putLong("id", to.getGlobalId());

		sf.send(new ExtensionRequest("lobby.message", params));
	}

	protected void incomingMessage(Message msg) {
		if (msg.isPublic()) {
			// Only the echo of this client's own public message stops the timer; public messages
			// from others and all private messages leave it running.
			if (asUser().equals(msg.getSender()))
				benchmark.stop("publicMessage");
		}

		callHandlers(MessageClient.MessageHandler.class, msg);
	}

	@Override
	protected void onExtensionResponse(BaseEvent event, String command, ISFSObject params) {
		// The message fields come from the SFS array under "d".
		if (command.equals("lobby.message"))
			incomingMessage(new PSMessage(params.getSFSArray("d")));
		else
			super.onExtensionResponse(event, command, params);
	}
}
