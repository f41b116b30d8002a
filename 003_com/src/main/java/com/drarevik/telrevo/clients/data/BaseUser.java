/*
 * Gives User implementations an identity based on their global id. equals, hashCode and compareTo
 * all use getGlobalId, so nickname and server id never affect equality or order.
 */
package com.drarevik.telrevo.clients.data;

import com.drarevik.telrevo.utils.Str;

public abstract class BaseUser implements User {

	@Override
	public abstract long getGlobalId();

	@Override
	public abstract String getNickname();

	@Override
	public abstract int getIdServer();

	@Override
	public int compareTo(User o) {
		// Only the sign of the long difference is kept, so no int overflow occurs; for example ids
		// 10 and 3 give signum(7) = 1. A null argument sorts first.
		return (o == null) ? 1 : (int) Math.signum(getGlobalId() - o.getGlobalId());
	}

	@Override
	public String toString() {
		return Str.fmt("(user \"%s\" globalId:%d idServer:%d)", getNickname(), getGlobalId(), getIdServer());
	}
	
	@Override
	public boolean equals(Object other) {
		// Any User with the same global id counts as equal, not only BaseUser subclasses.
		return other instanceof User && getGlobalId() == ((User)other).getGlobalId();
	}

	@Override
	public int hashCode() {
		return Long.hashCode(getGlobalId());
	}
}
