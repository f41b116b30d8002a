/*
 * Abstract room whose identity is its numeric id. equals and hashCode use getId only, so the name
 * and flags never affect equality.
 */
package com.drarevik.telrevo.clients.data;

import com.drarevik.telrevo.utils.Str;

public abstract class Room {
	public abstract String getName();

	public abstract int getId();

	public abstract boolean hasPassword();

	public abstract boolean isHidden();

	public abstract boolean isGame();

	@Override
	public String toString() {
		// hasPassword is not printed.
		return Str.fmt("(room \"%s\" id:%d isHidden:%s isGame:%s)", getName(), getId(), isHidden(), isGame());
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Room && getId() == ((Room)other).getId();
	}

	@Override
	public int hashCode() {
		return getId();
	}
}
