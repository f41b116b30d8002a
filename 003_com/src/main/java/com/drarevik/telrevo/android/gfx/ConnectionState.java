/*
 * Connection states reported to modules through onClientStateChanged.
 */
package com.drarevik.telrevo.android.gfx;

public enum ConnectionState {
	NO_PROPERTIES,
	NO_LOGIN_SERVICE,
	NO_CLIENT,
	DISCONNECTED,
	LOGGED_OUT,
	NO_ROOM,
	NOT_READY,
	READY
}
