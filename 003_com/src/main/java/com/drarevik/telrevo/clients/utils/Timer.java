/*
 * Tracks the timings of one key: start appends a new Timing to the running queue, and stop moves
 * the oldest running one to the completed queue. The statistics and reports read only completed
 * timings.
 */
package com.drarevik.telrevo.clients.utils;

import com.drarevik.telrevo.utils.Str;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Timer {

  Queue<Timing> completed = new ConcurrentLinkedQueue<Timing>();
  Queue<Timing> current = new ConcurrentLinkedQueue<Timing>();

  public Timer(Benchmark benchmark) {
  }

  public synchronized void start(Collection<String> otherConcurrentTimers) {
    Timing t = new Timing();
    t.start(otherConcurrentTimers);
    current.add(t);
  }

  public synchronized long stop(Collection<String> otherConcurrentTimers) {
    if (current.isEmpty()) {
      return -1;
    } else {
      // Runs pair first-in first-out: for runs started at 0 and 5 ms, the first stop at 10 ms ends
      // the earliest run and returns 10.
      Timing t = current.remove();
      t.stop(otherConcurrentTimers);
      completed.add(t);
      return t.getElapsed();
    }
  }

  public double getAverage() {
    if (current.size() > 0) {
      System.err.println("getAverage(): " + current.size()
          + " running timers");
    }

    double avg = 0;
    for (Timing t : completed)
      avg += t.getElapsed();

    // With no completed timings this is 0 divided by 0, giving NaN.
    return avg / completed.size();
  }

  public double getStandardDeviation() {
    if (current.size() > 0) {
      System.err.println("setStandardDeviation(): " + current.size()
          + " running timers");
    }

    double sd = 0;
    double avg = getAverage();
    for (Timing t : completed)
      sd += Math.pow(t.getElapsed() - avg, 2);

    // This is the population deviation: timings of 10 and 20 give average 15 and squared gaps of
    // 25 each, so sqrt(50/2) = 5.
    return Math.sqrt(sd / completed.size());
  }

  public synchronized List<String> getReport() {
    LinkedList<String> result = new LinkedList<String>();

    int index = 0;
    for (Timing t : completed)
      result.add(t.getReport(Str.fmt("\ttiming %3d: %%dms", index++)));

    return result;
  }

  public synchronized String getStatsReport() {
    return Str.fmt("\tAverage time: %.2fms, Standard deviation: %.2fms",
        getAverage(), getStandardDeviation());
  }
}
