/*
 * Centers every content actor within the group and reports as its preferred size the largest
 * preferred width and height among its size samples, or 0 when there are none.
 */
package com.drarevik.telrevo.android.gfx.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.drarevik.telrevo.android.gfx.utils.Geometry;
import com.drarevik.telrevo.utils.Stream;
import com.drarevik.telrevo.utils.functional.Fn2;

public class CenteringGroup extends WidgetGroup {

	private final Stream<? extends Layout> sizeSamples;
	private final Stream<? extends Actor> content;

	/**
	 * The size sample becomes the first content actor as well, so it is added and centered like
	 * the others.
	 */
	public <W extends Actor & Layout> CenteringGroup(W sizeSample, Actor[] content) {
		super();

		final Stream<W> sampleStream = Stream.singleton(sizeSample);
		sizeSamples = sampleStream;
		this.content = Stream.<Actor>concat(sampleStream, Stream.from(content));
		for (Actor a : this.content) addActor(a);
	}

	public CenteringGroup(Stream<Actor> content) {
		super();

		this.content = content;
		// In this form, the size samples are whichever content actors implement Layout.
		sizeSamples = content.filterInstances(Layout.class);
		for (Actor a : this.content) addActor(a);
	}

	@Override
	public float getPrefWidth() {
		// Folds from 0 with max, so samples of width 120 and 80 give 120.
		return sizeSamples.map(Geometry.getPrefWidth).foldl(0f, Fn2.max());
	}

	@Override
	public float getPrefHeight() {
		return sizeSamples.map(Geometry.getPrefHeight).foldl(0f, Fn2.max());
	}

	@Override
	public void layout() {
		content.foreach(Geometry.center);
	}
}
