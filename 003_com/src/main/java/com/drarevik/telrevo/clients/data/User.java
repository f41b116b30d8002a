/*
 * The minimal user contract: a global id, a nickname and a server id, plus a natural order that
 * implementors such as BaseUser define.
 */
package com.drarevik.telrevo.clients.data;

public interface User extends Comparable<User> {

	public long getGlobalId();

	public String getNickname();

	public int getIdServer();

}
