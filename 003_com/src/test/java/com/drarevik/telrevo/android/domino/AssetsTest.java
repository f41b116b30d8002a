package com.drarevik.telrevo.android.domino;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarevik.telrevo.android.domino.assets.DominoAssets;
import com.drarevik.telrevo.android.gfx.PSApplication;
import com.drarevik.telrevo.android.gfx.assets.Loader;
import com.drarevik.telrevo.device.Device;
import com.drarevik.telrevo.device.DeviceRunner;
import com.drarevik.telrevo.stubs.server.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Every asset group the game declares loads, with every region, drawable and style the code reads. */
@RunWith(DeviceRunner.class)
public class AssetsTest {

	@Test
	public void everyDeclaredSkinAndAtlasLoadsWithTheNamesTheCodeReads() throws Exception {
		StandInServers.start();
		Device device = new Device(new GameScene());
		device.start(MainActivity.class);
		assertTrue(device.until(() -> device.where().equals("LoginScreen"), 120));

		DominoAssets assets = DominoAssets.assets();
		boolean[] loaded = {false};
		// as the screens and dialogs load theirs: on the rendering thread, a missing file throws from the AssetManager
		PSApplication.getInstance().getThreadHelper().runOnRenderingThread(() -> {
			for (Loader loader : assets.loaders) loader.prepareLoad();
			assets.blockingUpdate();
			loaded[0] = true;
		});
		assertTrue(device.until(() -> loaded[0], 60));
		for (Loader loader : assets.loaders) {
			assertFalse(loader.toString(), loader.isLoading());
			assertTrue(loader.toString(), loader.check()); // each getter, nested groups too (the log names a failing one)
		}
	}
}
