/*
 * Animated prize wheel. The roulette image is the sized widget and is the part that spins; a glow
 * image sits over it, and a breadstick image with a spark animation sits at the top centre. spin()
 * queues a chain of rotate actions on the wheel that lands on a success or fail sector, and run
 * actions inside that chain switch fast mode and the spinning flag. Every frame, act() reads the
 * wheel's rotation, works out how far into the current sector it is, and tilts the breadstick near
 * sector edges, with a steeper base tilt while fast mode is on.
 */
package com.drarevik.telrevo.android.gfx.actors;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.drarevik.telrevo.android.gfx.assets.PSAssets;
import com.drarevik.telrevo.android.gfx.utils.Geometry;

public class SimpleRoulette extends WidgetProxyGroup<FixedImage> {
	private final int numSectors;
	/**
	 * Widths in degrees of one success and one fail sector; act() treats the wheel as repeating
	 * pairs of a fail sector followed by a success sector, each pair spanning successAngle +
	 * failAngle.
	 */
	private final float successAngle, failAngle;
	private boolean spinning;
	private boolean first = true;
	/**
	 * Outcome of the previous spin, starting at true; spin() compares the new outcome against it
	 * to decide whether to shift by one extra sector.
	 */
	private boolean prevResult = true;
	/**
	 * Set only by the setFast run actions; act() reads it to choose the breadstick's base tilt.
	 */
	private boolean fast = false;
	boolean backwards = true;

	private final Image background;
	private final Image breadstick;
	private final FrameAnimation sparks;
	private float prevRot = 0;

	public SimpleRoulette(int numSectors, float successAngle, float failAngle) {
		super(new FixedImage(PSAssets.assets().doubleOrNothing.roulette.get()));
		this.numSectors = numSectors;
		this.successAngle = successAngle;
		this.failAngle = failAngle;
		addActor(new FixedImage(PSAssets.assets().doubleOrNothing.rouletteGlow.get()));
		background = getWidget();
		background.pack();
		Geometry.setOriginCenter(background);
		// Starts the wheel turned by half a sector, e.g. 8 sectors gives 22.5 degrees.
		background.rotateBy(180f / numSectors);
		// Arguments are evaluated left to right, so breadstick is assigned before buildSparks()
		// runs, and buildSparks() reads its size.
		Group breadstickContainer = UI.group(breadstick = buildBreadstick(), sparks = buildSparks());
		addActor(breadstickContainer);
		Geometry.centerX(breadstickContainer);
		// Half of the breadstick's height overlaps the top edge of the wheel.
		breadstickContainer.setY(getHeight() - breadstick.getHeight() * .5f);
		pack();

		addTestingListener();
	}

	/** Testing only: lets the wheel be turned by dragging it. */
	private void addTestingListener() {
		background.setTouchable(Touchable.enabled);
		background.addListener(new InputListener() {
			Vector2 currentTouch, prevTouch;
			// Centre in the wheel image's local space; it is converted to stage coordinates once,
			// on the first event, through the roulette group's transform.
			Vector2 center = new Vector2(background.getWidth() / 2, background.getHeight() / 2);
			long prevTime;

			@Override
			public boolean handle(Event e) {
				if (!(e instanceof InputEvent))
					return false;
				InputEvent event = (InputEvent) e;
				if (currentTouch == null) {
					prevTouch = new Vector2();
					currentTouch = new Vector2();
					localToStageCoordinates(center);
				}
				switch (event.getType()) {
				case touchDragged:
					// Drags are ignored while a spin chain runs, so the two rotations don't add
					// up.
					if (spinning)
						break;
					long currentTime = System.currentTimeMillis();
					prevTouch.set(currentTouch);
					currentTouch.set(event.getStageX(), event.getStageY());
					currentTouch.sub(center);
					// The offset returned by Roulette.getRotationOffset for the previous and
					// current touch vectors, both measured from the centre, is applied straight to
					// the wheel.
					float rot = Roulette.getRotationOffset(prevTouch, currentTouch);
					background.rotateBy(rot);
					prevTime = currentTime;
					break;
				case touchDown:
					prevTime = System.currentTimeMillis();
					// Seeds the current vector so the first drag is measured from the press point.
					currentTouch.set(event.getStageX(), event.getStageY());
					currentTouch.sub(center);
					break;
				default:
					return false;
				}

				return true;
			}
		});
	}

	private FixedImage buildBreadstick() {
		FixedImage breadstick = new FixedImage(PSAssets.assets().doubleOrNothing.breadstick.get());
		breadstick.pack();
		// Pivot for the tilt that act() applies: one third of the way across and 80% of the way
		// up.
		breadstick.setOriginX(breadstick.getWidth() * 1f / 3);
		breadstick.setOriginY(breadstick.getHeight() * 0.8f);
		return breadstick;
	}

	private FrameAnimation buildSparks() {
		TextureRegion[] frames = FrameAnimation.loadFrames(PSAssets.assets().doubleOrNothing.sparks);
		// Frames last 0.025 s each; the animation stays hidden until spin() turns fast mode on.
		FrameAnimation sparks = new FrameAnimation(frames, .025f, Integer.MAX_VALUE);
		sparks.setSizeFromRegion(0);
		sparks.setVisible(false);
		// Horizontal reach of the breadstick's height at 45 degrees, about 0.707 of that height,
		// which shifts the sparks further right.
		float hRotOffset = breadstick.getHeight() * (float) Math.cos(Math.toRadians(45));
		sparks.setX(breadstick.getWidth() - sparks.getWidth() + hRotOffset);
		sparks.setY(-breadstick.getHeight() * .8f);
		return sparks;
	}

	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		// Keeps the group's origin at its centre as its size changes.
		setOrigin(getWidth() / 2, getHeight() / 2);
	}

	public boolean isSpinning() {
		return spinning;
	}

	public void spin(boolean result, final Runnable callback) {
		Action start = Actions.rotateBy(2, .2f);

		float rotSpeed = 300f;

		// Random count in [0, numSectors); zero becomes 2. Only whole pairs are used (integer
		// division by 2), so the type of sector under the breadstick stays the same, e.g. a draw
		// of 5 gives 2 pairs.
		int numRandomSectors = (int) (Math.random() * numSectors);
		if (numRandomSectors == 0)
			numRandomSectors += 2;
		// With 45-degree sectors and 2 pairs: -2 * 90 - 360 - 2 = -542 degrees.
		float randomRotation = -(numRandomSectors / 2) * (successAngle + failAngle) - 360 - 2;
		// When the outcome changes, the width of one fail sector (for success) or one success
		// sector (for fail) is added, so the wheel stops on the other sector type.
		if (result != prevResult)
			randomRotation += result ? failAngle : successAngle;
		if (first) {
			randomRotation += 0;
			first = false;
		}

		RotateByAction random = rotateByAction(randomRotation, rotSpeed, Interpolation.pow2In);
		// Four full turns less 2 degrees. The end action's +2 gives those 2 degrees back, and the
		// start nudge's +2 cancels the -2 in the random stage, so the landing angle depends only
		// on the pairs and the one-sector shift.
		RotateByAction deaccelerationSpins = rotateByAction(-1080 - 360 - 2, rotSpeed, Interpolation.pow2Out);
		RotateByAction end = Actions.rotateBy(2f, .5f, Interpolation.pow2Out);
		// Sparks start halfway through the random stage and stop 70% of the way into the slowdown;
		// e.g. -542 degrees at 300 deg/s lasts about 1.81 s, so fast mode begins at about 0.9 s.
		DelayAction fastTrigger = Actions.delay(random.getDuration() * .5f, Actions.run(setFast(true)));
		DelayAction slowTrigger = Actions.delay(deaccelerationSpins.getDuration() * .7f, Actions.run(setFast(false)));
		// Set now and cleared by a run action after the end action, just before the callback runs.
		spinning = true;
		background.addAction(Actions.sequence(start, Actions.run(new Runnable() {
			public void run() {
				backwards = false;
			}
		}), Actions.parallel(random, fastTrigger), Actions.parallel(deaccelerationSpins, slowTrigger), end,
				Actions.run(setSpinning(false)), Actions.run(callback)));
		// Recorded when spin() is called, not when the spin finishes.
		prevResult = result;
	}

	private RotateByAction rotateByAction(float rotation, float speed, Interpolation interpolation) {
		// Duration grows with the angle at a fixed average speed, e.g. 1442 degrees at 300 gives
		// about 4.8 s.
		return Actions.rotateBy(rotation, Math.abs(rotation) / speed, interpolation);
	}

	/**
	 * Flag changes are wrapped in Runnables so they take effect at their place in the action
	 * sequence.
	 */
	private Runnable setSpinning(final boolean spinning) {
		return new Runnable() {
			@Override
			public void run() {
				SimpleRoulette.this.spinning = spinning;
			}
		};
	}

	private Runnable setFast(final boolean fast) {
		return new Runnable() {
			@Override
			public void run() {
				sparks.setVisible(fast);
				if (fast) {
					sparks.start();
				} else {
					sparks.stop();
					sparks.reset();
				}
				SimpleRoulette.this.fast = fast;
			}
		};
	}

	private static final float BREADSTICK_FAST_ROT_INITIAL = 35;
	private static final float BREADSTICK_SLOW_ROT_INITIAL = 50;

	@Override
	public void act(float delta) {
		super.act(delta);
		// Java's % keeps the sign of the dividend, so adding 360 makes the value positive: a
		// rotation of -100 gives 460, and 22.5 gives 337.5.
		float rot = -background.getRotation() % 360 + 360;
		prevRot = rot;
		float twoSectors = failAngle + successAngle;
		// Position within the current fail+success pair; below failAngle it lies in the fail
		// sector. E.g. 45-degree sectors and rot 460: 460 % 90 = 10, a fail sector, factor 10/45 ≈
		// 0.22.
		float currentTwoSectorOffset = rot % twoSectors;
		boolean successSector = (currentTwoSectorOffset > failAngle);
		float currentSectorFactor = successSector ? (currentTwoSectorOffset - failAngle) / successAngle
				: currentTwoSectorOffset / failAngle;
		float rotFactor = 0;
		// Near the edges of a sector the breadstick gets tilted.
		float begin = 0.99f;
		float end = 0.5f;
		// Tilt is 1 at the start of a sector and eases to 0 at its middle. It stays 0 until 99% of
		// the way across, then uses pow5In, which starts near 0.95 and reaches 1 at the edge.
		if (currentSectorFactor > begin)
			rotFactor = Interpolation.pow5In.apply(1 - (1 - currentSectorFactor) / begin);
		else if (currentSectorFactor < end)
			rotFactor = Interpolation.pow2Out.apply(1 - currentSectorFactor / end);
		float f;
		// Slow mode maps rotFactor 0..1 to 0..50 degrees and fast mode maps it to 35..50, e.g.
		// rotFactor 0.5 gives 25 slow and 42.5 fast.
		breadstick.setRotation((BREADSTICK_SLOW_ROT_INITIAL - (f = fast ? BREADSTICK_FAST_ROT_INITIAL
				: 0))
				* rotFactor + f);
	}
}
