/*
 * A domino tile with two numbers. Equality and hash depend on order, so [1 | 2] and [2 | 1] are
 * different tiles.
 */
package com.drarevik.telrevo.clients.dominostate;

import com.drarevik.telrevo.utils.Str;

public class TileData {
	public int num1;
	public int num2;

	/**
	 * The Integer arguments are unboxed on assignment, so passing null throws
	 * NullPointerException.
	 */
	public TileData(Integer num1, Integer num2) {
		super();
		this.num1 = num1;
		this.num2 = num2;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof TileData) {
			TileData other = (TileData) obj;
			return num1 == other.num1 && num2 == other.num2;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// For example, [2 | 5] hashes to 31*2+5 = 67, while [5 | 2] gives 157.
		return 31 * num1 + num2;
	}

	@Override
	public String toString() {
		return Str.fmt("[%d | %d]", num1, num2);
	}

}
