/*
 * Checked exception that the room-changing calls in RoomClient declare; it carries only a message.
 */
package com.drarevik.telrevo.clients;

public class RoomAccessException extends Exception {

	private static final long serialVersionUID = -4416006718278160179L;

	public RoomAccessException(String message) {
		super(message);
	}
}
