/*
 * Builds a grow-from-nothing animation pivoted on a pixel point, and carries that point across
 * parcels. The point is stored as an {x, y} int array, supplied directly, restored from a parcel,
 * or computed as the centre of an activity's display. scaleAnimation is static and needs the point
 * passed in, typically the array from getScreenChoords. Parceling writes and reads only that one
 * array, in matching order, and CREATOR rebuilds instances through the Parcel constructor. The
 * array is kept by reference, not copied.
 */
package com.galtafen.view.animations;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.Display;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

import com.galtafen.GaltaFen;

/*
 * ScaleAnimation is receiving object coordinates as pivot points to make sure 
 * the center of the object is scaled correctly. 
 */
public class GaltaFenScaleAnimation extends GaltaFenAnimation implements
		Parcelable {

	private static final String TAG = GaltaFenScaleAnimation.class
			.getSimpleName();

	/**
	 * {x, y} pivot in pixels. It is null when built with the no-argument constructor.
	 */
	private int[] choords;

	public GaltaFenScaleAnimation() {
	}

	public GaltaFenScaleAnimation(Activity activity) {
		this(screenCenterForActivity(activity));
	}

	public GaltaFenScaleAnimation(int[] choords) {
		this.choords = choords;
	}

	public int[] getScreenChoords() {
		return choords;
	}

	/**
	 * Parcelable requires this field to recreate instances.
	 */
	public static final Parcelable.Creator<GaltaFenScaleAnimation> CREATOR = new Parcelable.Creator<GaltaFenScaleAnimation>() {

		@Override
		public GaltaFenScaleAnimation createFromParcel(Parcel source) {
			return new GaltaFenScaleAnimation(source);
		}

		@Override
		public GaltaFenScaleAnimation[] newArray(int size) {
			return new GaltaFenScaleAnimation[size];
		}
	};

	public GaltaFenScaleAnimation(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The single value written, which must match what readFromParcel reads.
		dest.writeIntArray(choords);
	}

	private void readFromParcel(Parcel in) {
		choords = in.createIntArray();
	}

	/**
	 * location must hold at least x and y, or indexing throws.
	 */
	public static final AnimationSet scaleAnimation(int[] location) {
		// Scales from 0 to full size on both axes. Because ABSOLUTE is used, the pivot is in
		// pixels: {540, 960} makes the view grow out of that point.
		ScaleAnimation scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
				Animation.ABSOLUTE, location[0], Animation.ABSOLUTE,
				location[1]);
		// 300 ms. The set below shares its own interpolator, so the scale runs with
		// LinearInterpolator rather than overshoot.
		scale.setDuration(300);
		scale.setInterpolator(new OvershootInterpolator());

		AnimationSet growAnimationSet = new AnimationSet(true);
		growAnimationSet.setInterpolator(new LinearInterpolator());
		growAnimationSet.addAnimation(scale);
		return growAnimationSet;
	}

	private static int[] screenCenterForActivity(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		int[] choords = new int[2];
		// Integer division halves the display size: 720x1280 gives {360, 640}.
		int centerX = display.getWidth() / 2;
		int centerY = display.getHeight() / 2;
		// Logging happens only when GaltaFen.verbose is true.
		if (GaltaFen.verbose)
			Log.i(TAG, "centerX , centerY " + centerX + " " + centerY);
		choords[0] = centerX;
		choords[1] = centerY;
		return choords;
	}
}
