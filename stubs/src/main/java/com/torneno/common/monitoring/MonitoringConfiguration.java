// Stand-in for the platform's monitoring settings: the metrics period comes from a system property.
package com.torneno.common.monitoring;

public class MonitoringConfiguration {
  public static final String INTEGRATION_METRICS_PERIOD_PROPERTY = "integration.metrics.period.ms";
  public static final long DEFAULT_INTEGRATION_METRICS_PERIOD_MS = 24L * 60 * 60 * 1000;

  public long getIntegrationMetricsPeriodMs() {
    return Long.getLong(INTEGRATION_METRICS_PERIOD_PROPERTY, DEFAULT_INTEGRATION_METRICS_PERIOD_MS);
  }
}
