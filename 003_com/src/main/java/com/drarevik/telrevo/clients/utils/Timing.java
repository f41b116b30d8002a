/*
 * Holds one interval as two System.nanoTime readings plus the collection of keys running alongside
 * it, and renders it as text.
 */
package com.drarevik.telrevo.clients.utils;

import com.drarevik.telrevo.utils.Str;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Timing {

  private Collection<String> otherConcurrentTimers;

  private long start;
  private long end = 0;

  public void start(Collection<String> otherConcurrentTimers) {
    start = System.nanoTime();
    this.otherConcurrentTimers = otherConcurrentTimers;
  }

  public void stop(Collection<String> otherConcurrentTimers) {
    end = System.nanoTime();

    // Update if the set of concurrent timings is greater
    if (otherConcurrentTimers.size() > this.otherConcurrentTimers.size())
      this.otherConcurrentTimers = otherConcurrentTimers;
  }

  public long getElapsed() {
    // Integer division truncates to whole milliseconds: 2,500,000 ns gives 2.
    return (end - start) / 1000000;
  }

  public String getReport(String fmt) {
    // An end of 0 marks a timing never stopped; the format is then returned unfilled after a
    // marker.
    if (end == 0) {
      return "### Timer not stopped ### " + fmt;
    } else {
      List<String> result = new ArrayList<String>(
          otherConcurrentTimers.size());
      result.add(Str.fmt(fmt, getElapsed()));
      result.addAll(otherConcurrentTimers);

      String res = "";
      for (String r : result)
        res += r + "\n";

      return res;
    }
  }

}
