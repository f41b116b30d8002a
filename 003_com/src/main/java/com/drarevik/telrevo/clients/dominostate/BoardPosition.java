/*
 * Immutable board coordinate with an orientation; two positions are equal only when x, y and
 * orientation all match.
 */
package com.drarevik.telrevo.clients.dominostate;

import com.drarevik.telrevo.utils.Str;

public class BoardPosition {
	public enum Orientation {
		/**
		 * rotateIndex equals the declaration order: 0 for UP through 3 for LEFT.
		 */
		UP(0), RIGHT(1), DOWN(2), LEFT(3);
		
		public final boolean isVertical() {
			switch(this) {
				case UP: 
				case DOWN: return true;
				// RIGHT and LEFT reach this default, so only UP and DOWN count as vertical.
				default: return false;
			}
		}
		
		private int rotateIndex;
		
		public int getRotateIndex() {
			return rotateIndex;
		};
		
		Orientation(int rotateIndex) {
			this.rotateIndex = rotateIndex;
		}

	}

	public final int x;
	public final int y;
	public final Orientation orientation;

	public BoardPosition(int x, int y, Orientation orientation) {
		super();
		this.x = x;
		this.y = y;
		this.orientation = orientation;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof BoardPosition) {
			BoardPosition other = (BoardPosition) obj;
			return x == other.x && y == other.y && orientation == other.orientation;
		}
		return false;
	}
	
	@Override
	public String toString() {
		return Str.fmt("(pos o:%s x:%d y:%d)", orientation, x, y);
	}

}
