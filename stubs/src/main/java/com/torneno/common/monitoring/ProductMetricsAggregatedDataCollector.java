// Stand-in for the platform's product metrics: counts each recorded key.
package com.torneno.common.monitoring;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ProductMetricsAggregatedDataCollector {
  private static final Map<String, Long> COUNTS = new ConcurrentHashMap<>();

  private ProductMetricsAggregatedDataCollector() {
  }

  public static void recordData(String key) {
    recordData(key, 1L);
  }

  public static void recordData(String key, long amount) {
    COUNTS.merge(key, amount, Long::sum);
  }

  /** Host side: the count recorded under the key so far. */
  public static long getCount(String key) {
    return COUNTS.getOrDefault(key, 0L);
  }
}
