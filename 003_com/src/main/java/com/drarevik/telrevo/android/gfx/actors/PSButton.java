/*
 * A scene2d button that holds a background image and an optional child and animates its own scale.
 * While pressed it grows toward maxScale over at most 0.4 s, and once released it shrinks toward
 * minScale over at most 0.25 s, each eased from whatever scale it had at the last press or
 * release. Every act() resizes the background to the button, centres the child, places the origin
 * from the percent factors and applies the scale. A click fires a ChangeEvent, or for toggleable
 * buttons flips the checked state, which also swaps in the checked pair of scale limits.
 */
package com.drarevik.telrevo.android.gfx.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Pools;
import com.drarevik.telrevo.android.gfx.Config;
import com.drarevik.telrevo.android.gfx.utils.Geometry;

public class PSButton extends WidgetGroup implements Disableable {
	private static final float SCALE_DOWN_MAX_DURATION = 0.25f;
	private static final float SCALE_UP_MAX_DURATION = 0.4f;
	private static final Interpolation SCALE_UP_INTERPOLATION = Interpolation.exp10Out;
	private static final Interpolation SCALE_DOWN_INTERPOLATION = Interpolation.exp10Out;

	private final ClickListener clickListener;
	
	private boolean checked = false;
	private boolean disabled = false;
	private boolean toggleable = false;
	
	private final Vector2 originPercent = new Vector2(0, 0);
	
	private float uncheckedMinScale = 1, uncheckedMaxScale = 1.3f;
	private float checkedMinScale = 1.2f, checkedMaxScale = 1.4f;
	private float maxScale = uncheckedMaxScale, minScale = 1;
	
	private float pressedTime = 0f;
	private float releasedTime = 0f;
	
	private float initialScale = 1f;
	private float currentScale = 1f;	
	
	private final TextureRegion background;
	private final Image backgroundImage;
	private final Actor child;

	public PSButton(Actor child, TextureRegion background, UI.ParamLocker locked) {
		setTouchable(Touchable.enabled);
		
		clickListener = new ClickListener() {
			// oldZ remembers the z-index before a press so touchUp can put the button back among
			// its siblings.
			private int maxZ = Integer.MAX_VALUE - 1, oldZ = maxZ;
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (isDisabled()) return false;
				
				// Starting from currentScale rather than minScale keeps the growth smooth when the
				// button is pressed mid-shrink. Resetting releasedTime makes the next release
				// animate from its beginning.
				initialScale = currentScale;
				releasedTime = 0f;
				
				oldZ = PSButton.this.getZIndex();
				// The raised z-index makes the growing button draw over its siblings.
				PSButton.this.setZIndex(Integer.MAX_VALUE - 1);
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				boolean wasOver = isOver();
				super.touchDragged(event, x, y, pointer);
				
				// Dragging off the button ends the press early through touchUp, so it starts
				// shrinking and gets its z-index back without waiting for the finger to lift.
				if(wasOver && !isOver()) {
					touchUp(event, x, y, pointer, getPressedButton());
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				initialScale = currentScale;
				pressedTime = 0f;
				
				PSButton.this.setZIndex(oldZ);
				
				super.touchUp(event, x, y, pointer, button);
			}
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				click();
			}

		};
		// super.addListener bypasses this class's override, which accepts only ChangeListeners.
		super.addListener(clickListener);
		
		this.child = child;
		this.background = background;
		this.backgroundImage = background == null ? new Image() : new Image(background);		

		// The background and child can't be hit, so every touch lands on the button itself and its
		// listener.
		backgroundImage.setTouchable(Touchable.disabled);
		super.addActor(this.backgroundImage);
		
		if(child != null) {
			child.setTouchable(Touchable.disabled);

			super.addActor(child);
		}

		setTransform(true);
		// The starting size is the larger of the child's preferred size and the background region.
		setWidth(getPrefWidth());
		setHeight(getPrefHeight());
	}

	/**
	 * A toggleable button goes through setChecked, which still fires the ChangeEvent, so listeners
	 * hear both kinds of click.
	 */
	public void click() {
		if(!isDisabled()) {
			if (isToggleable()) {
				setChecked(!isChecked());
			} else {
				emitChangeEvent();
			}
		}
	}

	public boolean isToggleable() {
		return toggleable;
	}

	public void setToggleable(boolean toggleable) {
		this.toggleable = toggleable;
	}

	public void setUncheckedScale(float min, float max) {
		uncheckedMinScale = min;
		uncheckedMaxScale = max;
		updateScaleLimits();
	}

	public void setCheckedScale(float min, float max) {
		checkedMinScale = min;
		checkedMaxScale = max;
		updateScaleLimits();
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		setCheckedNoEmit(checked);
		emitChangeEvent();
	}

	private void setCheckedNoEmit(boolean checked) {
		if(this.checked != checked) {
			this.checked = checked;
			updateScaleLimits();
		}
	}
	
	/**
	 * New limits take effect on the next act(), since the scale is recomputed every frame.
	 */
	private void updateScaleLimits() {
		maxScale = checked ? checkedMaxScale : uncheckedMaxScale;
		minScale = checked ? checkedMinScale : uncheckedMinScale;
	}

	private void emitChangeEvent() {
		ChangeListener.ChangeEvent changeEvent = new ChangeListener.ChangeEvent();
		// fire() returns true when a listener cancelled the event; a toggleable button then
		// reverts its checked state without firing again. For example, setChecked(true) sets
		// checked, a cancel sets it back to false.
		if (fire(changeEvent)) {
			if (isToggleable())
				setCheckedNoEmit(!isChecked());
		}
		Pools.free(changeEvent);
	}

	public float getOriginPercentX() {
		return originPercent.x;
	}

	public float getOriginPercentY() {
		return originPercent.y;
	}

	public void setOriginPercent(float factorX, float factorY) {
		this.originPercent.set(factorX, factorY);
	}

	public boolean isDisabled() {
		return disabled;
	}

	@Override
	public void setDisabled(boolean disabled) {
		// Only real transitions change colours, so repeated calls with the same value don't keep
		// halving the child's alpha. For example, alpha 1 becomes 0.5 when disabled and returns to
		// 1 when enabled.
		if (!this.disabled && disabled) {
			backgroundImage.setColor(Color.GRAY);

			if(child != null) {
				Color c = child.getColor();
				child.setColor(c.r, c.g, c.b, c.a * 0.5f);
			}
		} else if (this.disabled && !disabled) {
			backgroundImage.setColor(Color.WHITE);
			
			if(child != null) {
				Color c = child.getColor();
				child.setColor(c.r, c.g, c.b, c.a / 0.5f);
			}
		}

		this.disabled = disabled;
	}
	
	public boolean isPressed() {
		return clickListener.isPressed();
	}

	public boolean isOver() {
		return clickListener.isOver();
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		center();
		computeOrigin();
		computeScale(delta);
	}

	private void center() {
		backgroundImage.setSize(getWidth(), getHeight());
		
		if(child != null) {
			Geometry.center(child);
		}
	}

	private void computeOrigin() {
		setOriginX(getWidth() * getOriginPercentX());
		setOriginY(getHeight() * getOriginPercentY());
	}

	/**
	 * Both timers are capped at their durations, so the eased factor reaches 1 and the scale then
	 * holds at its limit.
	 */
	private void computeScale(float delta) {
		if(isPressed()) {
			pressedTime = Math.min(SCALE_UP_MAX_DURATION, pressedTime + delta);
		} else {
			releasedTime = Math.min(SCALE_DOWN_MAX_DURATION, releasedTime + delta);
		}

		currentScale = isPressed()
				? getScalePressed()
				: getScaleReleased();
		
		setScale(currentScale, currentScale);
	}

	/**
	 * For example, with initialScale 1 and maxScale 1.3, pressedTime 0 gives 1 and pressedTime 0.4
	 * gives factor 1, so the scale is 1.3.
	 */
	private float getScalePressed() {
		float duration = SCALE_UP_MAX_DURATION;
		float deltaFactor = SCALE_UP_INTERPOLATION.apply(pressedTime / duration);
		float scaleDelta = maxScale - initialScale;
		return initialScale + scaleDelta * deltaFactor;
	}

	/**
	 * For example, a release at scale 1.3 with minScale 1 returns 1.3 at once and 1 after 0.25 s.
	 */
	private float getScaleReleased() {
		float duration = SCALE_DOWN_MAX_DURATION;
		float deltaFactor = SCALE_DOWN_INTERPOLATION.apply(releasedTime / duration);
		float scaleDelta = minScale - initialScale;
		return initialScale + scaleDelta * deltaFactor;
	}
	
	@Override
	public boolean addListener(EventListener listener) {
		// Any other listener type throws, so click handling stays with the internal ClickListener.
		if(!(listener instanceof ChangeListener))
			throw new UnsupportedOperationException("PSButton only accepts ChangeListeners");
		return super.addListener(listener);
	}
	
	@Override
	public void addActor(Actor actor) {
		// In release builds the call is silently ignored; otherwise it throws.
		if(!Config.RELEASE) {
			throw new UnsupportedOperationException("PSButton content cannot be changed after construction");
		}
	}
	
	@Override
	public float getPrefWidth() {
		// For example, a child preferring 80 wide on a 120-wide background region gives 120; with
		// no child and no background it gives 0.
		return Math.max(child instanceof Layout ? ((Layout) child).getPrefWidth() : 0, background != null ? background.getRegionWidth() : 0);
	}
	
	@Override
	public float getPrefHeight() {
		return Math.max(child instanceof Layout ? ((Layout) child).getPrefHeight() : 0, background != null ? background.getRegionHeight() : 0);
	}
	
	@Override
	public float getMinWidth() {
		// The minimum equals the preferred size, so a parent layout never squeezes the button
		// below its content.
		return getPrefWidth();
	}
	
	@Override
	public float getMinHeight() {
		return getPrefHeight();
	}
	
	public Actor getChild() {
		return child;
	}
	
	public float getCurrentScale() {
		return currentScale;
	}
}
