package com.google.android.gles_jni;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for Android's native EGL context (com.google.android.gles_jni.EGLContextImpl), in pure Java: its
 * GL10 draws nothing and names an OpenGL ES 2.0 device. It must come before android-all on the class path
 * (EGL10's constants build it outside the Robolectric sandbox, and the real one loads native GLImpl).
 */
public class EGLContextImpl extends EGLContext {

	long mEGLContext;

	public EGLContextImpl(long ctx) {
		mEGLContext = ctx;
	}

	private static String glString(int name) {
		return name == GL10.GL_VERSION ? "OpenGL ES 2.0 stand-in"
				: name == GL10.GL_VENDOR || name == GL10.GL_RENDERER ? "stand-in" : "";
	}

	@Override
	public GL getGL() {
		return (GL) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				(proxy, method, args) -> {
					Class<?> type = method.getReturnType();
					return method.getName().equals("glGetString") ? glString((Integer) args[0])
							: type == boolean.class ? Boolean.FALSE
							: type == int.class ? 0
							: null;
				});
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof EGLContextImpl && ((EGLContextImpl) o).mEGLContext == mEGLContext;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(mEGLContext);
	}
}
