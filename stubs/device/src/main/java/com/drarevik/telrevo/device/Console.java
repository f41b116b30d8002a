package com.drarevik.telrevo.device;

import android.content.Intent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The device's console: prints each change of what is in front, and runs commands read from a stream (a
 * terminal, or a script on standard input) while the frames go on. The end of the stream quits.
 */
public class Console {

	public static final String HELP = "commands: screen | tap <text|region|x y> | drag <x1> <y1> <x2> <y2> | type <text> | back | wait <seconds> | quit";

	private static final String END = new String("end of input");

	private final Device device;
	private final PrintStream out;
	private final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
	private String shown = null;

	public Console(Device device, final InputStream in, PrintStream out) {
		this.device = device;
		this.out = out;
		Thread reader = new Thread(() -> {
			try (BufferedReader input = new BufferedReader(new InputStreamReader(in))) {
				for (String line; (line = input.readLine()) != null; ) lines.add(line);
			} catch (IOException e) {
				e.printStackTrace();
			}
			lines.add(END);
		}, "console input");
		reader.setDaemon(true);
		reader.start();
		device.onFrame(this::changes);
	}

	/** Runs until quit, the end of the input, or the app's exit. */
	public void run() {
		out.println(HELP);
		while (!device.exited()) {
			String line = lines.poll();
			if (line == null) {
				device.frame();
			} else if (line == END || !command(line.trim())) {
				break;
			}
		}
		out.println(device.exited() ? "the app has exited" : "quit");
	}

	/** Runs one command; false for quit. */
	public boolean command(String line) {
		if (line.isEmpty() || line.startsWith("#")) return true;
		out.println("> " + line);
		String[] words = line.split("\\s+", 2);
		String arg = words.length > 1 ? words[1].trim() : "";
		switch (words[0]) {
		case "quit":
			return false;
		case "screen":
			for (Device.Item item : device.screen()) out.println("  " + item);
			break;
		case "tap":
			if (arg.matches("\\d+\\s+\\d+")) {
				String[] xy = arg.split("\\s+");
				device.tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
			} else if (!arg.isEmpty()) {
				Device.Item item = device.tap(arg);
				out.println(item == null ? "  not shown: " + arg : "  tapped " + item);
			}
			break;
		case "drag":
			if (arg.matches("\\d+(\\s+\\d+){3}")) {
				String[] xy = arg.split("\\s+");
				device.drag(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]), Integer.parseInt(xy[2]), Integer.parseInt(xy[3]));
			} else {
				out.println("  drag <x1> <y1> <x2> <y2>");
			}
			break;
		case "type":
			if (!device.type(arg)) out.println("  no text field has the focus");
			break;
		case "back":
			device.back();
			break;
		case "wait":
			try {
				device.waitFor(Double.parseDouble(arg));
			} catch (NumberFormatException e) {
				out.println("  wait <seconds>");
			}
			break;
		default:
			out.println("  " + HELP);
		}
		return true;
	}

	private void changes() {
		String where = device.where();
		if (!where.equals(shown)) {
			shown = where;
			out.println("* " + where);
		}
		for (Intent intent : device.takeOutside()) out.println("* outside the app: " + intent.toUri(0));
	}
}
