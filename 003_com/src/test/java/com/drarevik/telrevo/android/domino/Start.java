package com.drarevik.telrevo.android.domino;

import com.drarevik.telrevo.device.Console;
import com.drarevik.telrevo.device.Device;
import com.drarevik.telrevo.device.DeviceRunner;
import com.drarevik.telrevo.stubs.server.StandInServers;

import java.io.FileInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;

/**
 * The game's start: the stand-in servers, then the game from the launcher on the device, driven from the
 * device's console: commands typed, or a script on standard input or in the file that -Dstart.script names.
 * Run by {@link #main}, not a test.
 */
@RunWith(DeviceRunner.class)
public class Start {

	public static void main(String[] args) throws Exception {
		StandInServers.start();
		Result result = new JUnitCore().run(Start.class);
		for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws IOException {
		String script = System.getProperty("start.script", "");
		Device device = new Device(new GameScene());
		device.start(MainActivity.class);
		new Console(device, script.isEmpty() ? System.in : new FileInputStream(script), System.out).run();
	}
}
