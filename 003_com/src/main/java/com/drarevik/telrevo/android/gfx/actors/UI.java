package com.drarevik.telrevo.android.gfx.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox.CheckBoxStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Align;
import com.drarevik.telrevo.utils.Reference;
import com.drarevik.telrevo.utils.Stream;

/**
 * Static widget factory. Alignments are libGDX Align constants; a null listener adds none.
 */
public final class UI {

	/** Construction token: only UI builds PSButtons and PSTextButtons. */
	public static final class ParamLocker {
		private ParamLocker() {
		}
	}

	private static final ParamLocker LOCK = new ParamLocker();

	private UI() {
	}

	// Labels

	/** A StrictLabel, which packs itself on every setText. */
	public static Label newLabel(CharSequence text, BitmapFont font, Color color) {
		return new StrictLabel(text == null ? null : text.toString(), new LabelStyle(font, color));
	}

	public static Label newLabel(CharSequence text, BitmapFont font, Color color, int align) {
		Label label = newLabel(text, font, color);
		label.setAlignment(align);
		return label;
	}

	/** A wrapped label takes its width from the layout, so it is a plain Label that never packs itself. */
	public static Label newLabel(CharSequence text, BitmapFont font, Color color, boolean wrap) {
		Label label = wrap ? new Label(text, new LabelStyle(font, color)) : newLabel(text, font, color);
		label.setWrap(wrap);
		return label;
	}

	public static Label newLabel(CharSequence text, BitmapFont font, Color color, boolean wrap, int align) {
		Label label = newLabel(text, font, color, wrap);
		label.setAlignment(align);
		return label;
	}

	// Buttons

	public static Button newButton(ButtonStyle style) {
		return new Button(style);
	}

	public static Button newButton(ButtonStyle style, EventListener listener) {
		return listen(new Button(style), listener);
	}

	public static Button newButton(Actor content, ButtonStyle style, EventListener listener) {
		return listen(new Button(content, style), listener);
	}

	public static PSButton newPSButton(TextureRegion background, ChangeListener listener) {
		return newPSButton(null, background, listener);
	}

	public static PSButton newPSButton(Actor content, TextureRegion background, ChangeListener listener) {
		return listen(new PSButton(content, background, LOCK), listener);
	}

	public static PSTextButton newPSTextButton(String text, TextureRegion background, BitmapFont font, Color color,
			ChangeListener listener) {
		return listen(new PSTextButton(text, background, font, color, LOCK), listener);
	}

	/** The style's drawables with the given font and colour. */
	public static TextButton newTextButton(String text, ButtonStyle style, BitmapFont font, Color color) {
		TextButtonStyle textStyle = new TextButtonStyle(style.up, style.down, style.checked, font);
		textStyle.over = style.over;
		textStyle.disabled = style.disabled;
		textStyle.checkedOver = style.checkedOver;
		textStyle.pressedOffsetX = style.pressedOffsetX;
		textStyle.pressedOffsetY = style.pressedOffsetY;
		textStyle.fontColor = color;
		return new TextButton(text, textStyle);
	}

	public static TextButton newTextButton(String text, ButtonStyle style, BitmapFont font, Color color,
			EventListener listener) {
		return listen(newTextButton(text, style, font, color), listener);
	}

	/** The style's up drawable is the unchecked box, its checked (or else down) drawable the checked one. */
	public static CheckBox newCheckbox(String text, ButtonStyle style, BitmapFont font, Color color) {
		return new CheckBox(text, new CheckBoxStyle(style.up, style.checked != null ? style.checked : style.down,
				font, color));
	}

	private static <A extends Actor> A listen(A actor, EventListener listener) {
		if (listener != null)
			actor.addListener(listener);
		return actor;
	}

	// Backgrounds

	/** The actor in a single cell over the drawable, packed. */
	public static Table background(Actor actor, Drawable background) {
		return background(actor, background, false);
	}

	/** With fill, the actor fills and expands into the whole table. */
	public static Table background(Actor actor, Drawable background, boolean fill) {
		Table table = new Table();
		table.setBackground(background);
		Cell<Actor> cell = table.add(actor);
		if (fill)
			cell.fill().expand();
		table.pack();
		return table;
	}

	/** The actor aligned in its cell, padded left and right by pad. */
	public static Table background(Actor actor, Drawable background, int align, float pad) {
		Table table = new Table();
		table.setBackground(background);
		table.add(actor).expand().align(align).padLeft(pad).padRight(pad);
		table.pack();
		return table;
	}

	/** The label centred over the drawable. */
	public static Group backgroundLabel(Drawable background, Label label) {
		return new BackgroundWith<Label>(background, label);
	}

	public static Group backgroundLabel(Drawable background, String text, BitmapFont font, Color color) {
		return backgroundLabel(background, newLabel(text, font, color, Align.center));
	}

	// Rows and columns: each cell aligned by align; uniform makes all cells the same size.

	public static Table row(boolean uniform, int align, Actor... actors) {
		return line(false, uniform, false, false, align, actors);
	}

	/** Every cell expands, spreading the actors over the row's width. */
	public static Table rowExpand(int align, Actor... actors) {
		return line(false, false, true, false, align, actors);
	}

	/** The actors side by side, each cell as small as its actor. */
	public static Table rowJoin(int align, Actor... actors) {
		return line(false, false, false, false, align, actors);
	}

	public static Table col(boolean uniform, int align, Actor... actors) {
		return line(true, uniform, false, false, align, actors);
	}

	/** With fill, each actor takes the table's width (e.g. wrapped labels). */
	public static Table col(boolean uniform, boolean fill, int align, Actor... actors) {
		return line(true, uniform, false, fill, align, actors);
	}

	private static Table line(boolean vertical, boolean uniform, boolean expand, boolean fill, int align,
			Actor... actors) {
		Table table = new Table();
		table.align(align);
		for (Actor actor : actors) {
			if (vertical)
				table.row();
			Cell<Actor> cell = table.add(actor).align(align);
			if (uniform)
				cell.uniform();
			if (expand)
				cell.expandX();
			if (fill)
				cell.expandX().fillX();
		}
		table.pack();
		return table;
	}

	public static void applyAlign(int align, Cell<?> cell) {
		cell.align(align);
	}

	/** Sets only the vertical part of the cell's alignment. */
	public static void applyVAlign(int valign, Cell<?> cell) {
		if ((valign & Align.top) != 0)
			cell.top();
		else if ((valign & Align.bottom) != 0)
			cell.bottom();
		else
			cell.align(cell.getAlign() & ~(Align.top | Align.bottom));
	}

	// Groups

	/** All actors centred on each other; the sample alone gives the size. */
	public static <W extends Actor & Layout> WidgetGroup centering(W sizeSample, Actor... more) {
		return new CenteringGroup(sizeSample, more);
	}

	/** All actors centred on each other, sized by the largest Layout among them. */
	public static WidgetGroup centeringLarge(Actor... all) {
		return new CenteringGroup(Stream.from(all));
	}

	/** A group that takes the widget's sizes, e.g. to scale the widget about the group's origin. */
	public static <W extends Actor & Layout> WidgetGroup wrap(W widget) {
		return new WidgetProxyGroup<W>(widget);
	}

	/** A plain group of the actors, sized to reach their far edges. */
	public static Group group(Actor... actors) {
		Group group = new Group();
		float width = 0, height = 0;
		for (Actor actor : actors) {
			group.addActor(actor);
			width = Math.max(width, actor.getX() + actor.getWidth());
			height = Math.max(height, actor.getY() + actor.getHeight());
		}
		group.setSize(width, height);
		return group;
	}

	/** Takes the sample's current size. */
	public static Spacer newSpacer(Actor sample) {
		return newSpacer(new Reference<Actor>(sample));
	}

	/** Takes the size of the referenced actor, which may be set later. */
	public static Spacer newSpacer(Reference<? extends Actor> sample) {
		return new Spacer(sample);
	}
}
