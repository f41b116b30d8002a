package com.drarevik.telrevo.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * The device the game runs on under Robolectric (run the test class with {@link DeviceRunner}). It starts an
 * activity as the launcher would and turns the main looper at 30 frames a second of real time, so the GL view
 * draws (see {@link ShadowGLSurfaceView}); it starts the activities the app starts, as the system would, and
 * delivers their results; it lists what is shown (scene2d actors of the game, or the views of an Android
 * activity or dialog in front) with centres in screen pixels, and touches, types and presses back. The console
 * and the game's tests drive the game through it.
 */
public class Device {

	/** What the game shows, which only the game knows. */
	public interface Scene {
		/** The scene2d stage in front, or null while there is none. */
		Stage stage();

		/** The screen and the dialogs shown, such as "LoginScreen + LoginDialog". */
		String name();

		/** What the game draws on the actor that has no text or region name (its tiles, say); none unless it says. */
		default List<Item> drawn(Actor actor) {
			return Collections.emptyList();
		}
	}

	/**
	 * One thing shown: kind is label, image, button, field or web, or one the game gives (such as tile); x and y, in screen pixels from the top left,
	 * are its centre (for a button or field, the centre unless something covers it there).
	 */
	public static final class Item {
		public final String kind;
		public final String text;
		public final int x;
		public final int y;

		public Item(String kind, String text, int x, int y) {
			this.kind = kind;
			this.text = text;
			this.x = x;
			this.y = y;
		}

		@Override
		public String toString() {
			return String.format(Locale.ROOT, "%-6s \"%s\" (%d, %d)", kind, text, x, y);
		}
	}

	private static final class Shown {
		final ActivityController<? extends Activity> controller;
		final Activity caller;
		final Intent intent;
		final int requestCode;

		Shown(ActivityController<? extends Activity> controller, Activity caller, Intent intent, int requestCode) {
			this.controller = controller;
			this.caller = caller;
			this.intent = intent;
			this.requestCode = requestCode;
		}
	}

	public static final int FPS = ShadowGLSurfaceView.FPS;
	/** The screen: 1280x720 pixels, landscape. */
	public static final String QUALIFIERS = "w1280dp-h720dp-land-mdpi";
	/** How long tap waits for its target to show. */
	public static final double TAP_WAIT = 15;

	private final Scene scene;
	/** Front first; the last is the activity the launcher started. */
	private final Deque<Shown> activities = new ArrayDeque<Shown>();
	private final List<Intent> outside = new ArrayList<Intent>();
	private final Application app = RuntimeEnvironment.getApplication();
	private Runnable onFrame = null;
	private long nextFrame = System.nanoTime();

	/**
	 * Sets the device up: its screen, a device id, media the player can play, and the store's billing service.
	 * With -Ddevice.log=true the app's log goes to standard error.
	 */
	public Device(Scene scene) {
		this.scene = scene;
		if (Boolean.getBoolean("device.log")) ShadowLog.stream = System.err;
		RuntimeEnvironment.setQualifiers(QUALIFIERS);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e7b3a9c2f4e60");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The store app serves the billing stand-in (stubs/sdk), which answers unpaid.
		ComponentName store = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
		shadowOf(app.getPackageManager()).addIntentFilterForService(store,
				new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
		shadowOf(app).setComponentNameAndServiceForBindService(store, new IInAppBillingService.Stub());
	}

	/**
	 * Starts the activity as the launcher does; frames begin once it is shown. A run that exited is destroyed
	 * first (not paused: a finishing game view waits in onPause for a render thread, which here is this one).
	 */
	public <A extends Activity> A start(Class<A> activity) {
		while (exited() && !activities.isEmpty()) activities.pop().controller.destroy();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, activity);
		ActivityController<A> controller = Robolectric.buildActivity(activity, launch).setup();
		activities.push(new Shown(controller, null, launch, -1));
		return controller.get();
	}

	/** Called after every frame (the console prints changes there). */
	public void onFrame(Runnable listener) {
		onFrame = listener;
	}

	/** One frame: waits for its time, turns the main looper by a frame, and follows the activities. */
	public void frame() {
		long wait = nextFrame - System.nanoTime();
		if (wait > 0) {
			try {
				Thread.sleep(wait / 1000000, (int) (wait % 1000000));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		nextFrame = Math.max(nextFrame, System.nanoTime()) + 1000000000L / FPS;
		ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(1000 / FPS));
		followActivities();
		if (onFrame != null) onFrame.run();
	}

	/** Runs frames for the given seconds, or until the app exits. */
	public void waitFor(double seconds) {
		for (long end = System.nanoTime() + (long) (seconds * 1e9); System.nanoTime() < end && !exited(); ) frame();
	}

	/** Runs frames until the condition holds, for at most the given seconds; tells whether it holds. */
	public boolean until(BooleanSupplier condition, double seconds) {
		for (long end = System.nanoTime() + (long) (seconds * 1e9); !condition.getAsBoolean(); frame()) {
			if (System.nanoTime() > end || exited()) return false;
		}
		return true;
	}

	/** Whether the activity the launcher started has finished. */
	public boolean exited() {
		return activities.isEmpty() || activities.getLast().controller.get().isFinishing();
	}

	/** The activity in front, or null before start. */
	public Activity front() {
		return activities.isEmpty() ? null : activities.peek().controller.get();
	}

	/** The intents that no activity of the app takes (web pages, the store), oldest first; taking clears them. */
	public List<Intent> takeOutside() {
		List<Intent> taken = new ArrayList<Intent>(outside);
		outside.clear();
		return taken;
	}

	/** What is in front: the game's screen and dialogs, or an Android activity or dialog. */
	public String where() {
		if (activities.isEmpty()) return "nothing";
		Dialog dialog = dialog();
		String name = activities.size() > 1 ? front().getClass().getName() : scene.name();
		return dialog == null ? name : name + " + " + dialog.getClass().getSimpleName();
	}

	/** Everything shown on the screen that has a text or a region name, back to front. */
	public List<Item> screen() {
		List<Item> items = new ArrayList<Item>();
		View root = androidRoot();
		if (root != null) {
			views(root, items);
		} else if (scene.stage() != null) {
			actors(scene.stage(), scene.stage().getRoot(), items);
		}
		return items;
	}

	/** The item whose text is the given one (any case) or else contains it; exact first, then buttons and fields. */
	public Item find(String text) {
		String wanted = text.trim().toLowerCase(Locale.ROOT);
		Item found = null;
		int best = 0;
		for (Item item : screen()) {
			String shown = item.text.toLowerCase(Locale.ROOT);
			int score = shown.equals(wanted) ? 3 : shown.contains(wanted) ? 1 : 0;
			if (score > 0 && (item.kind.equals("button") || item.kind.equals("field"))) score++;
			if (score > best) {
				best = score;
				found = item;
			}
		}
		return found;
	}

	/** Waits up to TAP_WAIT seconds for the item to show (see find), then touches it; null if it never showed. */
	public Item tap(String text) {
		final Item[] item = new Item[1];
		if (!until(() -> (item[0] = find(text)) != null, TAP_WAIT)) return null;
		tap(item[0].x, item[0].y);
		return item[0];
	}

	/** Touches the screen at a point (pixels from the top left): down, a frame, up, a frame. */
	public void tap(int x, int y) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		frame();
		touch(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		frame();
	}

	/** Drags from one point to another (pixels from the top left): down, five moves a frame apart, up. */
	public void drag(int fromX, int fromY, int toX, int toY) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		frame();
		for (int i = 1; i <= 5; i++) {
			touch(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5, 0));
			frame();
		}
		touch(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
		frame();
	}

	/** Types into the focused text field, as the on-screen keyboard does; false if no field has the focus. */
	public boolean type(String text) {
		View root = androidRoot();
		if (root != null) {
			View focus = root.findFocus();
			if (!(focus instanceof EditText)) return false;
			((EditText) focus).append(text);
		} else {
			Stage stage = scene.stage();
			if (stage == null || !(stage.getKeyboardFocus() instanceof TextField)) return false;
			gameView().dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), text, KeyCharacterMap.VIRTUAL_KEYBOARD, 0));
		}
		frame();
		return true;
	}

	/** Presses the back key: an Android dialog in front takes it, else the activity in front. */
	public void back() {
		Dialog dialog = dialog();
		if (dialog != null) dialog.onBackPressed();
		else if (front() != null) front().onBackPressed();
		frame();
	}

	private void touch(MotionEvent event) {
		Dialog dialog = dialog();
		if (dialog != null) dialog.dispatchTouchEvent(event);
		else if (activities.size() > 1) front().dispatchTouchEvent(event);
		else if (gameView() != null) gameView().dispatchTouchEvent(event);
		event.recycle();
	}

	private Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private View androidRoot() {
		Dialog dialog = dialog();
		return dialog != null ? dialog.getWindow().getDecorView()
				: activities.size() > 1 ? front().getWindow().getDecorView() : null;
	}

	private View gameView() {
		return activities.isEmpty() ? null : find(activities.getLast().controller.get().getWindow().getDecorView());
	}

	private static View find(View view) {
		if (view instanceof GLSurfaceView) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	// Activities

	/** Starts what the app asked to start, and closes what finished, delivering results as the system does. */
	private void followActivities() {
		ShadowActivity.IntentForResult started;
		while (!activities.isEmpty()
				&& (started = shadowOf(front()).getNextStartedActivityForResult()) != null) {
			Class<? extends Activity> activity = activityFor(started.intent);
			if (activity == null) {
				outside.add(started.intent);
				continue;
			}
			Activity caller = front();
			activities.peek().controller.pause();
			activities.push(new Shown(Robolectric.buildActivity(activity, started.intent).setup(), caller,
					started.intent, started.requestCode));
		}
		while (activities.size() > 1 && front().isFinishing()) {
			Shown done = activities.pop();
			done.controller.pause().stop().destroy();
			if (done.requestCode >= 0) {
				ShadowActivity result = shadowOf(done.controller.get());
				shadowOf(done.caller).receiveResult(done.intent, result.getResultCode(), result.getResultIntent());
			}
			activities.peek().controller.resume();
		}
	}

	@SuppressWarnings("unchecked")
	private Class<? extends Activity> activityFor(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			if (info == null || info.activityInfo == null) return null;
			component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		}
		try {
			return (Class<? extends Activity>) Class.forName(component.getClassName(), false, getClass().getClassLoader());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	// What is shown

	private static void views(View view, List<Item> items) {
		if (view.getVisibility() != View.VISIBLE) return;
		String kind = null;
		CharSequence text = view.getContentDescription();
		if (view instanceof WebView) {
			kind = "web";
			text = ((WebView) view).getUrl();
		} else if (view instanceof EditText) {
			kind = "field";
			text = ((EditText) view).getText().length() > 0 ? ((EditText) view).getText() : ((EditText) view).getHint();
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			kind = view.isClickable() ? "button" : "label";
			text = ((TextView) view).getText();
		} else if (view.isClickable()) {
			kind = "button";
			if (text == null) text = view.getClass().getSimpleName();
		} else if (view instanceof ImageView && text != null) {
			kind = "image";
		}
		if (kind != null && text != null && text.length() > 0) {
			int[] at = new int[2];
			view.getLocationInWindow(at);
			items.add(new Item(kind, text.toString(), at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), items);
		}
	}

	private void actors(Stage stage, Actor actor, List<Item> items) {
		if (!actor.isVisible()) return;
		String kind = null;
		String text = null;
		if (actor instanceof TextField) {
			TextField field = (TextField) actor;
			kind = "field";
			text = field.getText().isEmpty() ? field.getMessageText()
					: field.isPasswordMode() ? field.getText().replaceAll(".", "*") : field.getText();
		} else if (clickable(actor)) {
			kind = "button";
			text = caption(actor);
		} else if (actor instanceof Label) {
			kind = "label";
			text = ((Label) actor).getText().toString();
		} else if (actor instanceof Image) {
			kind = "image";
			text = name(((Image) actor).getDrawable());
		}
		if (text != null && !text.trim().isEmpty()) {
			Vector2 at = stage.stageToScreenCoordinates(kind.equals("button") || kind.equals("field") ? touchPoint(stage, actor)
					: actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
			if (at.x >= 0 && at.y >= 0 && at.x < Gdx.graphics.getWidth() && at.y < Gdx.graphics.getHeight()) {
				items.add(new Item(kind, text.trim().replace('\n', ' '), Math.round(at.x), Math.round(at.y)));
			}
		}
		items.addAll(scene.drawn(actor));
		if (actor instanceof Group && !"button".equals(kind)) {
			for (Actor child : ((Group) actor).getChildren()) actors(stage, child, items);
		}
	}

	/** Where a touch reaches the actor: its centre, else the first point of a grid over it that nothing covers. */
	private static Vector2 touchPoint(Stage stage, Actor actor) {
		final float[] grid = {0.5f, 0.25f, 0.75f, 0.1f, 0.9f};
		for (float y : grid) {
			for (float x : grid) {
				Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() * x, actor.getHeight() * y));
				Actor hit = stage.hit(point.x, point.y, true);
				if (hit != null && (hit == actor || hit.isDescendantOf(actor))) return point;
			}
		}
		return actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
	}

	private static boolean clickable(Actor actor) {
		if (actor instanceof Button) return true;
		for (EventListener listener : actor.getListeners()) {
			if (listener instanceof ClickListener) return true;
		}
		return false;
	}

	/** A button's label texts, else the region names of its images. */
	private static String caption(Actor button) {
		StringBuilder labels = new StringBuilder();
		StringBuilder regions = new StringBuilder();
		caption(button, labels, regions);
		if (button instanceof Button && ((Button) button).getStyle().up != null) {
			append(regions, name(((Button) button).getStyle().up));
		}
		return labels.length() > 0 ? labels.toString() : regions.toString();
	}

	private static void caption(Actor actor, StringBuilder labels, StringBuilder regions) {
		if (!actor.isVisible()) return;
		if (actor instanceof Label) append(labels, ((Label) actor).getText().toString());
		if (actor instanceof Image) append(regions, name(((Image) actor).getDrawable()));
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) caption(child, labels, regions);
		}
	}

	private static void append(StringBuilder to, String text) {
		if (text == null || text.trim().isEmpty()) return;
		if (to.length() > 0) to.append(' ');
		to.append(text.trim());
	}

	/** The skin or atlas name of a drawable, if it has one. */
	private static String name(Drawable drawable) {
		if (drawable instanceof BaseDrawable && ((BaseDrawable) drawable).getName() != null) {
			return ((BaseDrawable) drawable).getName();
		}
		if (drawable instanceof TextureRegionDrawable
				&& ((TextureRegionDrawable) drawable).getRegion() instanceof TextureAtlas.AtlasRegion) {
			return ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) drawable).getRegion()).name;
		}
		return null;
	}
}
