/*
 * Abstract Parcelable base for the animation types: it writes nothing to a parcel and declares no
 * special contents.
 */
package com.galtafen.view.animations;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class GaltaFenAnimation implements Parcelable {
	
	protected GaltaFenAnimation() {
	}

	public void writeToParcel(Parcel dest, int flags) {
	}
	
	protected GaltaFenAnimation(Parcel in) {
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

}
