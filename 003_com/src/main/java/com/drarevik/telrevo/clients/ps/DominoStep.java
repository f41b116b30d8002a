/*
 * Lists the domino turn steps whose names the server sends in the "st" field.
 */
package com.drarevik.telrevo.clients.ps;

public enum DominoStep {
	NEW,
	FIND_TILE,
	PLACE_TILE,
	PLACED_TILE,
	BLOCK,
	FINISH,
}
