/*
 * Records timings per key in a map of Timer objects, and builds text reports from them. Each Timer
 * keeps queues of running and completed Timing records. A static list of running keys is shared by
 * every SimpleBenchmark instance and handed to each Timing, so reports can show which keys ran
 * alongside it. start and stop only act while enabled, and reports read whatever has completed so
 * far.
 */
package com.drarevik.telrevo.clients.utils;

import com.drarevik.telrevo.utils.Logs;
import com.drarevik.telrevo.utils.Str;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Really simple Benchmark
 */
public class SimpleBenchmark implements Benchmark {

  /**
   * Holds one entry per running start, so a key started twice appears twice; stop removes one
   * occurrence only after a timing actually ended.
   */
  private static Collection<String> instances = Collections
      .synchronizedList(new LinkedList<String>());

  private boolean enabled = true;
  /**
   * The LinkedHashMap's insertion order decides report order and which key wins ties in the
   * fastest and slowest reports.
   */
  private Map<String, Timer> timers = Collections
      .synchronizedMap(new LinkedHashMap<String, Timer>());

  public boolean isEnabled() {
    return enabled;
  }

  public void enable() {
    this.enabled = true;
  }

  public void disable() {
    this.enabled = false;
  }

  public void start(String key) {
    if (isEnabled()) {
      instances.add(key);
      Timer timer;
      // Get and put run under one lock so two threads starting the same new key share a single
      // Timer instead of one replacing the other.
      synchronized (timers) {
        timer = timers.get(key);
        if (timer == null) {
          timer = new Timer(this);
          timers.put(key, timer);
        }
      }
      timer.start(instances);
    }
  }

  public long stop(String key) {
    // A disabled benchmark returns -1 and an unknown key returns 0 after printing a message. A
    // known key with nothing running also yields -1 from Timer.stop, which leaves instances
    // untouched.
    if (!isEnabled()) {
      return -1;
    }
    Timer timer = timers.get(key);
    if (timer == null) {
      System.out.println("Timer can't stop key '" + key
          + "' that doesn't exist");
      return 0;
    } else {
      long ret = timer.stop(instances);

      if (ret >= 0) {
        instances.remove(key);
      }

      return ret;
    }
  }

  public double getAverage(String key) {
    if (!isEnabled()) {
      return -1;
    }

    Timer timer = timers.get(key);
    if (timer == null) {
      throw new RuntimeException("Timer '" + key + "' doesn't exist");
    }
    return timer.getAverage();
  }

  public boolean hasKey(String key) {
    return timers.containsKey(key);
  }

  public Collection<String> getKeys() {
    return timers.keySet();
  }

  public Timer getTimer(String key) {
    Timer timer = timers.get(key);
    if (timer == null)
      throw new RuntimeException(Str.fmt(
          "Timer.getTimings(\"%s\"): Given key does not exist", key));

    return timer;
  }

  public String getReport(String key) {
    Timer timer = getTimer(key);

    List<String> rs = timer.getReport();
    // Two completed timings, for example, give the header line, two timing lines and the stats
    // line, each followed by a newline.
    rs.add(0, "Key '" + key + "' reports:");
    rs.add(timer.getStatsReport());

    String res = "";
    for (String r : rs)
      res += r + "\n";

    return res;
  }

  public String getFastestReport() {
    String fastestKey = null;
    Timing fastestTiming = null;

    // Iterating a synchronized map's key set requires holding the map's lock. The strict
    // comparison keeps the first of equal timings, so ties go to the earliest key.
    synchronized (timers) {
      for (String key : timers.keySet()) {
        Timer timer = timers.get(key);
        for (Timing t : timer.completed) {
          if (fastestTiming == null || t.getElapsed() < fastestTiming.getElapsed()) {
            fastestKey = key;
            fastestTiming = t;
          }
        }
      }
    }

    return fastestTiming == null ? "No faster reports" : fastestTiming.getReport(
        "Fastest timing: %dms. (key '" + fastestKey + "')");
  }

  public String getSlowestReport() {
    String maxKey = null;
    Timing maxTiming = null;

    synchronized (timers) {
      for (String key : timers.keySet()) {
        Timer timer = timers.get(key);
        for (Timing t : timer.completed) {
          if (maxTiming == null || t.getElapsed() > maxTiming.getElapsed()) {
            maxKey = key;
            maxTiming = t;
          }
        }
      }
    }

    return maxTiming == null ? "No faster reports" : maxTiming.getReport(
        "Slowest timing: %dms. (key '" + maxKey + "')");
  }

  public List<String> getReports() {
    String header = Str.fmt(">>> %d keys", timers.size());
    List<String> result = new ArrayList<String>(timers.size() + 1);
    result.add(header);

    synchronized (timers) {
      for (String key : timers.keySet()) {
        result.add(getReport(key));
      }
    }

    return result;
  }

  public synchronized void printReports(Logs.Log log, Logs.Level level) {
    for (String report : getReports()) {
      log.log(level, "-------------------------");
      log.log(level, report);
    }

    log.log(level, "-------------------------");
    log.log(level, getSlowestReport());
    log.log(level, getFastestReport());
    log.log(level, "-------------------------");
  }
}
