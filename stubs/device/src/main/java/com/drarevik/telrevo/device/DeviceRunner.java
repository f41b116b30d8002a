package com.drarevik.telrevo.device;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs a test class on the device: Robolectric with the renderer's shadows, and asset folders listed as on Android.
 */
public class DeviceRunner extends RobolectricTestRunner {

	public DeviceRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected Class<?>[] getExtraShadows(FrameworkMethod method) {
		return new Class<?>[] {ShadowGLES20.class, ShadowGLSurfaceView.class, ShadowAssets.class};
	}
}
