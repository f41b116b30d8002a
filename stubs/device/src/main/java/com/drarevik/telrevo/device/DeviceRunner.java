package com.drarevik.telrevo.device;

import java.util.Arrays;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs a test class on the device: Robolectric with the renderer's shadows, and asset folders listed as on Android.
 * The app's httpclient 4.5 is taken over the old org.apache.http classes that android-all carries.
 */
public class DeviceRunner extends RobolectricTestRunner {

	public DeviceRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// (the class as well: sandboxes are shared by configurations that differ only in packages)
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
	}

	@Override
	protected Class<?>[] getExtraShadows(FrameworkMethod method) {
		Class<?>[] shadows = super.getExtraShadows(method);
		shadows = Arrays.copyOf(shadows, shadows.length + 3);
		shadows[shadows.length - 3] = ShadowGLES20.class;
		shadows[shadows.length - 2] = ShadowGLSurfaceView.class;
		shadows[shadows.length - 1] = ShadowAssets.class;
		return shadows;
	}
}
