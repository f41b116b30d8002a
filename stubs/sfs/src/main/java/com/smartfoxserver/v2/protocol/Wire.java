// Stands in for the SmartFoxServer 2X Java client API (own code written from the callers).
package com.smartfoxserver.v2.protocol;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The wire contract between the client API stand-in ({@code sfs2x.client.SmartFox}) and the game
 * server stand-in (stubs/server), which reuses this class.
 *
 * <p>Framing: plain TCP to ConfigData host:port; each message is a 4-byte big-endian length, then
 * {@link ISFSObject#toBinary()}. Every type survives exactly (byte, short, int, long, float, double,
 * bool, utf, null, byte[], the arrays, nested SFSObject and SFSArray). Every message is an SFSObject
 * whose utf key {@code t} is its kind.
 *
 * <p>Shapes:<br>
 * USER = {id:int, name:utf, guest:bool, vars:SFSObject (variable name -&gt; typed value)}<br>
 * ROOM = {id:int, name:utf, game:bool, hidden:bool, pwd:bool, max:int, vars:SFSObject, users:SFSArray&lt;USER&gt;}
 *
 * <p>Client to server:<br>
 * login {zone:utf, user:utf, pass:utf, params:SFSObject (absent if none)}<br>
 * logout {}<br>
 * ext {cmd:utf, params:SFSObject, room:int (absent when sent without a room)}<br>
 * ping {} (the server answers pong {} at once; the client measures the lag)
 *
 * <p>Server to client (the client changes its state first, then dispatches the event on its event thread):<br>
 * login {user:USER, data:SFSObject (absent if none)}: sets mySelf, then event login {user, data}<br>
 * loginError {msg:utf, code:short}: event loginError {errorMessage, errorCode}<br>
 * logout {}: clears mySelf and rooms, then event logout<br>
 * roomJoin {room:ROOM}: adds or replaces the room in the room manager, sets lastJoinedRoom, then event roomJoin {room}<br>
 * roomJoinError {msg:utf, code:short}: event roomJoinError {errorCode, errorMessage}<br>
 * roomLeave {room:int}: removes the room from the room manager (no event)<br>
 * userEnter {room:int, user:USER}: adds the user to that room's list (no event)<br>
 * userExit {room:int, user:int}: removes the user from that room's list (no event)<br>
 * roomVars {room:int, vars:SFSObject}: sets each variable (a null value removes it), then event
 * roomVariablesUpdate {room, changedVars}<br>
 * userVars {user:int, vars:SFSObject}: updates that user (mySelf and the copies in every room), then
 * event userVariablesUpdate {user, changedVars:Collection&lt;String&gt;}<br>
 * ext {cmd:utf, params:SFSObject, room:int (absent if none)}: event extensionResponse {cmd, params, room?}<br>
 * pong {}: event pingPong {lagValue:Integer}
 *
 * <p>Connection: once the socket connects the client dispatches connection {success:true} (or
 * {success:false} if it fails); when the socket closes, connectionLost {reason:"manual" after
 * disconnect(), else "unknown"}. After a good login the server sends login, then the ext push
 * lobby.userVariables, then roomJoin of the lobby room.
 */
public final class Wire {

	private Wire() {
	}

	/** Writes one message and flushes. */
	public static void write(OutputStream out, ISFSObject msg) throws IOException {
		byte[] body = msg.toBinary();
		out.write(new byte[] {(byte) (body.length >>> 24), (byte) (body.length >>> 16), (byte) (body.length >>> 8), (byte) body.length});
		out.write(body);
		out.flush();
	}

	/** Reads the next message; null at the end of the stream. */
	public static ISFSObject read(InputStream in) throws IOException {
		int first = in.read();
		if (first < 0) return null;
		DataInputStream data = new DataInputStream(in);
		byte[] rest = new byte[3];
		data.readFully(rest);
		byte[] body = new byte[first << 24 | (rest[0] & 0xff) << 16 | (rest[1] & 0xff) << 8 | rest[2] & 0xff];
		data.readFully(body);
		try {
			return SFSObject.newFromBinaryData(body);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
