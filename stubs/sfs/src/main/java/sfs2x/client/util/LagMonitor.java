// Stands in for the SmartFoxServer 2X Java client API (own code written from the callers).
package sfs2x.client.util;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Sends a ping every interval and measures the round trip of each pong, in milliseconds. */
public class LagMonitor {

	private static final int AVERAGE_OF = 10;

	private final Runnable ping;
	private final Deque<Integer> lags = new ArrayDeque<>();
	private ScheduledExecutorService timer;
	private long sentAt = -1;

	/** ping sends one ping message to the server. */
	public LagMonitor(Runnable ping) {
		this.ping = ping;
	}

	public synchronized void start(int intervalSeconds) {
		stop();
		timer = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread thread = new Thread(r, "SFS lag monitor");
			thread.setDaemon(true);
			return thread;
		});
		timer.scheduleAtFixedRate(this::ping, 0, Math.max(1, intervalSeconds), TimeUnit.SECONDS);
	}

	public synchronized void stop() {
		if (timer != null) timer.shutdownNow();
		timer = null;
	}

	public synchronized boolean isRunning() {
		return timer != null;
	}

	private void ping() {
		synchronized (this) {
			sentAt = System.nanoTime();
		}
		ping.run();
	}

	/** Records the pong of the last ping; returns the average lag. */
	public synchronized int onPong() {
		if (sentAt >= 0) {
			lags.addLast((int) ((System.nanoTime() - sentAt) / 1000000));
			if (lags.size() > AVERAGE_OF) lags.removeFirst();
			sentAt = -1;
		}
		return getAveragePingTime();
	}

	public synchronized int getLastPingTime() {
		return lags.isEmpty() ? 0 : lags.getLast();
	}

	public synchronized int getAveragePingTime() {
		int sum = 0;
		for (int lag : lags)
			sum += lag;
		return lags.isEmpty() ? 0 : sum / lags.size();
	}
}
