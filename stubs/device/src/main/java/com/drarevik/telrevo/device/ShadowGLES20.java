/*
 * Every generated or created object takes the next value of one counter shared by all kinds, and
 * compile, link and framebuffer checks report success whatever was passed, where a real driver
 * keeps a separate namespace per object type and actually checks.
 */
package com.drarevik.telrevo.device;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the OpenGL ES 2.0 driver behind android.opengl.GLES20, as a Robolectric shadow: it hands out
 * object names, reports every shader compiled and every program linked, and names a 2.0 device. Every
 * other GLES20 call is a native without a shadow, which Robolectric turns into a no-op.
 */
@Implements(GLES20.class)
public class ShadowGLES20 {

	public static final int MAX_TEXTURE_SIZE = 4096;

	private static final AtomicInteger names = new AtomicInteger();

	private static void gen(int n, int[] out, int offset) {
		for (int i = 0; i < n; i++) out[offset + i] = names.incrementAndGet();
	}

	private static void gen(int n, IntBuffer out) {
		for (int i = 0; i < n; i++) out.put(out.position() + i, names.incrementAndGet());
	}

	private static int status(int pname, int success) {
		return pname == success ? GLES20.GL_TRUE : 0;
	}

	@Implementation
	protected static int glCreateShader(int type) {
		return names.incrementAndGet();
	}

	@Implementation
	protected static int glCreateProgram() {
		return names.incrementAndGet();
	}

	@Implementation
	protected static void glGenTextures(int n, int[] textures, int offset) {
		gen(n, textures, offset);
	}

	@Implementation
	protected static void glGenTextures(int n, IntBuffer textures) {
		gen(n, textures);
	}

	@Implementation
	protected static void glGenBuffers(int n, int[] buffers, int offset) {
		gen(n, buffers, offset);
	}

	@Implementation
	protected static void glGenBuffers(int n, IntBuffer buffers) {
		gen(n, buffers);
	}

	@Implementation
	protected static void glGenFramebuffers(int n, int[] framebuffers, int offset) {
		gen(n, framebuffers, offset);
	}

	@Implementation
	protected static void glGenFramebuffers(int n, IntBuffer framebuffers) {
		gen(n, framebuffers);
	}

	@Implementation
	protected static void glGenRenderbuffers(int n, int[] renderbuffers, int offset) {
		gen(n, renderbuffers, offset);
	}

	@Implementation
	protected static void glGenRenderbuffers(int n, IntBuffer renderbuffers) {
		gen(n, renderbuffers);
	}

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
		params[offset] = status(pname, GLES20.GL_COMPILE_STATUS);
	}

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
		params.put(params.position(), status(pname, GLES20.GL_COMPILE_STATUS));
	}

	@Implementation
	protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
		params[offset] = status(pname, GLES20.GL_LINK_STATUS);
	}

	/** Linked, with no active uniforms or attributes to list. */
	@Implementation
	protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
		params.put(params.position(), status(pname, GLES20.GL_LINK_STATUS));
	}

	@Implementation
	protected static void glGetIntegerv(int pname, int[] params, int offset) {
		// Any query other than GL_MAX_TEXTURE_SIZE yields 0 here, where a real driver reports its
		// own limits.
		params[offset] = pname == GLES20.GL_MAX_TEXTURE_SIZE ? MAX_TEXTURE_SIZE : 0;
	}

	@Implementation
	protected static void glGetIntegerv(int pname, IntBuffer params) {
		params.put(params.position(), pname == GLES20.GL_MAX_TEXTURE_SIZE ? MAX_TEXTURE_SIZE : 0);
	}

	@Implementation
	protected static String glGetString(int name) {
		// as the GL10 of the EGL stand-in (EGLContextImpl) answers
		return name == GLES20.GL_VERSION ? "OpenGL ES 2.0 stand-in"
				: name == GLES20.GL_VENDOR || name == GLES20.GL_RENDERER ? "stand-in" : "";
	}

	@Implementation
	protected static int glCheckFramebufferStatus(int target) {
		return GLES20.GL_FRAMEBUFFER_COMPLETE;
	}
}
