package com.drarevik.telrevo.clients.utils;

import com.drarevik.telrevo.utils.Logs;

import java.util.List;

/**
 * Benchmark is for checking performance for an arbitrary amount of arbitrary,
 * concurrent processes. You identify timers with arbitrary string keys.
 * Reports list the elapsed time of each timing along with the keys of timers
 * that were running concurrently.
 *
 * Printing doesn't start/stop timers.
 */
public interface Benchmark {

  /**
   * Return true if the benchmark is enabled and will record timings.
   */
  public boolean isEnabled();

  /**
   * These switch recording on or off; SimpleBenchmark keeps the timers it has already collected
   * across both calls.
   */
  public void enable();

  /**
   * While disabled, SimpleBenchmark returns -1 from stop and getAverage instead of recording.
   */
  public void disable();

  /**
   * Start a timer associated with the given key.
   */
  public void start(String key);

  /**
   * Stop a timer associated with the given key and return the elapsed time.
   */
  public long stop(String key);

  /**
   * Get the average length of time for completed timers with the given key.
   */
  public double getAverage(String key);

  /**
   * Returns true if timer has ever had the given key.
   */
  public boolean hasKey(String key);

  /**
   * Get the timing report for a particular timer.
   */
  public String getReport(String key);

  /**
   * Get the timing report for the fastest timing.
   */
  public String getFastestReport();

  /**
   * Get the timing report for the slowest timing.
   */
  public String getSlowestReport();

  /**
   * Get timing report for all timers.
   */
  public List<String> getReports();

  /**
   * Print the reports to some log at the given level and including a divider
   * between reports.
   */
  public void printReports(Logs.Log log, Logs.Level level);
}
