/*
 * Places a fixed pool of cover actors on a horizontal carousel, treating them as points on a
 * circle seen edge-on. Each cover's x follows the cosine of its angle, and its scale and draw
 * order follow the sine, so the cover at angle 3π/2 sits in the middle, largest and on top. Data
 * arrays are copied into coverData and assigned to covers by index, with surplus covers hidden.
 * Pans and flings become pixel offsets, then a rotation angle; each change re-places the visible
 * covers, and act slows an active fling until it stops.
 */
package com.drarevik.telrevo.android.gfx.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.utils.Logs;

import java.util.ArrayList;
import java.util.Collections;

public class CoverSwitchWheel<CoverType extends Actor & CoverSwitchWheel.Cover<CoverData>, CoverData> extends Group {

	private static final float M_PI = (float) Math.PI;
	private static final float M_PI2 = 2 * M_PI;

	private final float padding = PSAssets.assets().scaleX(30);

	/**
	 * Fling speed lost per second of frame time, applied against the direction of the fling.
	 */
	private final float baseFlingDeacceleration = 5000;
	/**
	 * Scale at the two side positions; the sine term takes it to 1.0 at the front and 0.2 at the
	 * back.
	 */
	private final float middleScale = 0.6f;

	private final Logs.Log log;

	private float flingAcceleration = 0;
	private int startDisplayIndex = 0;
	private int endDisplayIndex = 0;
	/**
	 * Angle of the first cover, kept within 0 to 2π by addAngle.
	 */
	private float rotation = 0;
	private float flingVx = 0;
	private ArrayList<CoverData> coverData = new ArrayList<CoverData>();

	private CoverType covers[];
	private float previousFrameXs[];

	public interface Cover<CoverData> {
		public void setData(CoverData data);

		public CoverData getData();
	}

	public CoverSwitchWheel(float halfTapSquareSize, CoverType[] coverActors) {
		super();

		log = Logs.get(this);

		covers = coverActors;
		previousFrameXs = new float[coverActors.length];

		for (int i = 0; i < coverActors.length; i++) {
			covers[i].setVisible(false);
			// Centering the origin makes setScale shrink each cover around its middle rather than
			// its corner.
			covers[i].setOrigin(covers[i].getWidth() / 2, covers[i].getHeight() / 2);
			addActor(coverActors[i]);
			previousFrameXs[i] = -1;
		}
		// Reads the first cover's height, so at least one cover actor is needed.
		setHeight(coverActors[0].getHeight());

		addListeners(halfTapSquareSize);
	}

	public synchronized void updateCoverData(CoverData[] data) {
		coverData.clear();
		coverData.ensureCapacity(data.length);
		Collections.addAll(coverData, data);

		// Extra data beyond the number of covers is kept in coverData, but only the first
		// covers.length entries get a cover.
		final int count = Math.min(covers.length, data.length);
		int i;
		for (i = 0; i < count; i++) {
			covers[i].setData(data[i]);
			covers[i].setVisible(true);
		}
		for (i = count; i < covers.length; i++) {
			covers[i].setVisible(false);
		}

		updateDisplayIndices();

		updateVisualPosition();
	}

	public CoverType getSelectedCover() {
		// The front cover has the largest scale, so the visible cover with the biggest scaleX
		// counts as selected; the scan starts from covers[0].
		CoverType maxActor = covers[0];

		for (int i = 1; i < covers.length; i++) {
			if (covers[i].isVisible() && covers[i].getScaleX() > maxActor.getScaleX()) {
				maxActor = covers[i];
			}
		}

		return maxActor;
	}

	private void addListeners(float halfTapSquareSize) {
		addListener(new ActorGestureListener(0, 0.4f, 1.1f, 0.15f) {

			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// A new touch cancels any running fling before the gesture starts.
				stopFling();
				super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {

				scroll(deltaX);
			}

			@Override
			public void fling(InputEvent event, float velocityX, float velocityY, int button) {
				startFling(velocityX);
			}
		});
	}

	private synchronized void scroll(float deltaX) {
		addPixels(deltaX);
	}

	private synchronized void startFling(float vx) {
		flingVx = vx;
		// Deceleration points against the velocity: a fling of +800 gets -5000 and a fling of -800
		// gets +5000.
		flingAcceleration = -Math.signum(flingVx) * baseFlingDeacceleration;
	}

	private void stopFling() {
		flingVx = 0;
	}

	private void addPixels(float pixels) {
		// Moving by one amplitude of pixels turns the wheel by π/2; with an amplitude of 310, a
		// 155-pixel pan adds π/4.
		addAngle((pixels / getAmplitude()) / 2 * M_PI);
	}

	private void addAngle(float rad) {
		this.rotation += rad;

		while (rotation < 0) rotation += M_PI2;
		while (rotation > M_PI2) rotation -= M_PI2;

		updateDisplayIndices();
		updateVisualPosition();
	}

	private void updateVisualPosition() {
		// Covers are spaced evenly around the circle: with 4 visible covers, they sit π/2 apart.
		// The loop adds this spacing once per visible cover, so the field ends up a full 2π
		// further on, which is the same angle.
		final float rotationDistance = M_PI2 / Math.min(coverData.size(), covers.length);
		final int mod = covers.length;
		for (int i = startDisplayIndex; i != endDisplayIndex; i++) {
			i = i % mod;

			final float x = getCoverX(rotation);
			covers[i].setData(coverData.get(i));

			covers[i].setX(x - covers[i].getWidth() / 2); // anchored in center
			covers[i].setY(getHeight() / 2 - covers[i].getHeight() / 2);
			covers[i].setZIndex(getCoverZ(rotation));
			covers[i].setScale(getCoverScale(rotation));

			rotation += rotationDistance;
		}
	}

	private void updateDisplayIndices() {
		startDisplayIndex = 0;
		endDisplayIndex = Math.min(coverData.size(), covers.length);
	}

	private float getCoverAngle(float x) {
		final float cos = (x - getWidth() / 2 + padding) / getAmplitude();
		return -(float) Math.acos(cos);
	}

	private float getCoverX(float angle) {
		// Angle 0 puts a cover at center + amplitude, angle π at center − amplitude, and π/2 or
		// 3π/2 at the center.
		return getWidth() / 2 + getAmplitude() * (float) Math.cos(-angle);
	}

	private float getCoverScale(float angle) {
		// Angle 3π/2 gives sin 1 and scale 1.0, angle 0 or π gives 0.6, and angle π/2 gives sin −1
		// and scale 0.2.
		return middleScale + (1 - middleScale) * (float) Math.sin(-angle);
	}

	private int getCoverZ(float angle) {
		// With 4 children, the front cover gets z 4, side covers get 2 and the back cover gets 0,
		// so nearer covers draw over farther ones.
		final double plusMinusZ = (getChildren().size) * Math.sin(-angle) / 2 + (getChildren().size) / 2;
		return (int) Math.round(plusMinusZ);
	}

	private float getAmplitude() {
		// Keeps a side cover at middle scale inside the group: with width 800, a cover width of
		// 200 and padding of 30, this gives 400 − 60 − 30 = 310.
		return getWidth() / 2 - covers[0].getWidth() * middleScale / 2 - padding;
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		if (flingVx != 0) {
			// Example: vx 600 at 1/60 s moves 5 pixels and loses about 83; after roughly 0.12 s,
			// vx crosses zero, takes the sign of the deceleration and is reset to 0.
			addPixels( (flingVx * delta / 2) );
			flingVx += flingAcceleration * delta;
			if (flingVx * flingAcceleration > 0)
				flingVx = 0;
		}
	}
}
