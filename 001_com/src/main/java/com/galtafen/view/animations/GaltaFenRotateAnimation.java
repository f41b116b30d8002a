/*
 * Builds a 3D rotation that turns a view in about a point, and carries that point across parcels.
 * The point is an [x, y] pixel pair: given directly, read from a parcel, or taken as the screen
 * centre of an activity. rotateAnimation is static and takes any point. Callers pass it the pair
 * from getScreenChoords, or their own values. writeToParcel and readFromParcel move only that one
 * int array, in the same order, and CREATOR rebuilds instances through the Parcel constructor.
 */
package com.galtafen.view.animations;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.Display;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.galtafen.GaltaFen;

public class GaltaFenRotateAnimation extends GaltaFenAnimation implements
		Parcelable {

	private static final String TAG = GaltaFenRotateAnimation.class
			.getSimpleName();

	/**
	 * The pivot as {x, y} in pixels. It is null when built with the no-argument constructor.
	 */
	private int[] choords;

	public GaltaFenRotateAnimation() {
	}

	public GaltaFenRotateAnimation(Activity activity) {
		this(screenCenterForActivity(activity));
	}

	public GaltaFenRotateAnimation(int[] choords) {
		this.choords = choords;
	}

	public int[] getScreenChoords() {
		return choords;
	}

	/**
	 * Required by Parcelable so that the framework can recreate instances from a parcel.
	 */
	public static final Parcelable.Creator<GaltaFenRotateAnimation> CREATOR = new Parcelable.Creator<GaltaFenRotateAnimation>() {

		@Override
		public GaltaFenRotateAnimation createFromParcel(Parcel source) {
			return new GaltaFenRotateAnimation(source);
		}

		@Override
		public GaltaFenRotateAnimation[] newArray(int size) {
			return new GaltaFenRotateAnimation[size];
		}
	};

	public GaltaFenRotateAnimation(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay the only value written, so that it mirrors readFromParcel.
		dest.writeIntArray(choords);
	}

	private void readFromParcel(Parcel in) {
		choords = in.createIntArray();
	}

	/**
	 * location needs at least two entries, x then y, or the array access throws.
	 */
	public static final AnimationSet rotateAnimation(int[] location) {

		// Rotates from -90 to 0 about (location[0], location[1]). The 310.0f and false are passed
		// to Rotate3dAnimation as they stand.
		Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0, location[0],
				location[1], 310.0f, false);
		rotation.setDuration(600);
		rotation.setInterpolator(new DecelerateInterpolator());

		// true makes the added animations use this set's interpolator, so the rotation runs with
		// the LinearInterpolator set below.
		AnimationSet rotationAnimationSet = new AnimationSet(true);
		rotationAnimationSet.setInterpolator(new LinearInterpolator());
		rotationAnimationSet.addAnimation(rotation);

		return rotationAnimationSet;
	}

	private static int[] screenCenterForActivity(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int[] choords = new int[2];
		// Integer halves: a 1080x1920 display gives {540, 960}, and an odd width of 721 gives 360.
		int centerX = display.getWidth() / 2;
		int centerY = display.getHeight() / 2;
		// Logs only when the GaltaFen.verbose flag is set.
		if (GaltaFen.verbose)
			Log.i(TAG, "centerX , centerY " + centerX + " " + centerY);
		choords[0] = centerX;
		choords[1] = centerY;
		return choords;
	}

}
