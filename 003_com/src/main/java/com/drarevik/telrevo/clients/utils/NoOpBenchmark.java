/*
 * Satisfies the Benchmark contract while recording nothing: starts are ignored, stop and
 * getAverage return zero, and lookups report no key. Reports are empty strings or an empty list,
 * and printing logs nothing. Only the enabled flag holds state, and it changes what isEnabled
 * reports but no other result.
 */
package com.drarevik.telrevo.clients.utils;

import com.drarevik.telrevo.utils.Logs;

import java.util.ArrayList;
import java.util.List;

/**
 * Benchmark that does nothing
 */
public class NoOpBenchmark implements Benchmark {

  private boolean enabled = true;

  @Override
  public boolean isEnabled() {
    return enabled;
  }

  @Override
  public void enable() {
    enabled = true;
  }

  @Override
  public void disable() {
    enabled = false;
  }

  @Override
  public void start(String key) {
    // Noop
  }

  @Override
  public long stop(String key) {
    return 0;
  }

  @Override
  public double getAverage(String key) {
    return 0;
  }

  @Override
  public boolean hasKey(String key) {
    return false;
  }

  @Override
  public String getReport(String key) {
    return "";
  }

  @Override
  public String getFastestReport() {
    return "";
  }

  @Override
  public String getSlowestReport() {
    return "";
  }

  @Override
  public List<String> getReports() {
    return new ArrayList<String>(0);
  }

  @Override
  public void printReports(Logs.Log log, Logs.Level level) {
    // Noop
  }

}
