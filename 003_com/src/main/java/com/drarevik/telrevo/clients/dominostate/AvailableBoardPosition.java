/*
 * A board position tagged with the two indexes that locate it among the placement options of a
 * PrePlaceState.
 */
package com.drarevik.telrevo.clients.dominostate;

import com.drarevik.telrevo.utils.Str;

public class AvailableBoardPosition extends BoardPosition {

	public int availabilityIndex;
	public int positionIndex;

	public AvailableBoardPosition(int x, int y, Orientation orientation, int availabilityIndex, int positionIndex) {
		super(x, y, orientation);
		this.availabilityIndex = availabilityIndex;
		this.positionIndex = positionIndex;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof AvailableBoardPosition) {
			AvailableBoardPosition other = (AvailableBoardPosition) obj;
			// Equality checks only the two indexes and ignores x, y and orientation, so equal
			// objects may lie at different coordinates.
			return availabilityIndex == other.availabilityIndex && positionIndex == other.positionIndex;
		}
		return false;
	}

	@Override
	public String toString() {
		// Prints only the indexes, not the inherited coordinates.
		return Str.fmt("[availabilityIndex: %d, positionIndex: %d]", availabilityIndex, positionIndex);
	}

}
