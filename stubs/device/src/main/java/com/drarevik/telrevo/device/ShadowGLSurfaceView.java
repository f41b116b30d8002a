package com.drarevik.telrevo.device;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for GLSurfaceView's render thread, as a Robolectric shadow. Under Robolectric the view never gets
 * a surface, so setRenderer gives the renderer one on the main looper once the view is in a window
 * (onSurfaceCreated, then onSurfaceChanged with the display's size) and then calls onDrawFrame 30 times a
 * second of looper time, until the activity is destroyed. Events queued for the render thread (libGDX queues
 * one when it pauses, then waits for it) run on a thread of their own.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends org.robolectric.shadows.ShadowGLSurfaceView {

	public static final int FPS = 30;

	@RealObject
	private GLSurfaceView view;
	private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;

	@Implementation
	protected void setRenderer(final GLSurfaceView.Renderer renderer) {
		final EGL10 egl = (EGL10) EGLContext.getEGL();
		final GL10 gl = (GL10) egl.eglGetCurrentContext().getGL();
		final EGLConfig[] config = new EGLConfig[1];
		egl.eglChooseConfig(egl.eglGetCurrentDisplay(), null, config, 1, new int[1]);
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			private boolean surface = false;

			@Override
			public void run() {
				if (view.getContext() instanceof Activity && ((Activity) view.getContext()).isDestroyed()) return;
				if (!surface && view.getRootWindowInsets() == null) {
					// not shown in a window yet
					main.postDelayed(this, 1000 / FPS);
					return;
				}
				if (!surface) {
					surface = true;
					DisplayMetrics display = view.getResources().getDisplayMetrics();
					renderer.onSurfaceCreated(gl, config[0]);
					renderer.onSurfaceChanged(gl, display.widthPixels, display.heightPixels);
				}
				renderer.onDrawFrame(gl);
				main.postDelayed(this, 1000 / FPS);
			}
		});
	}

	@Implementation
	protected void queueEvent(Runnable event) {
		new Thread(event, "GLThread event").start();
	}

	@Implementation
	protected void setRenderMode(int mode) {
		renderMode = mode;
	}

	@Implementation
	protected int getRenderMode() {
		return renderMode;
	}

	@Implementation
	protected void requestRender() {
	}

	@Override
	@Implementation
	protected void onPause() {
	}

	@Override
	@Implementation
	protected void onResume() {
	}
}
