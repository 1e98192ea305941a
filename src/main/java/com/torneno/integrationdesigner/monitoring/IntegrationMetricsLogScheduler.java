/*
 * Periodically gathers integration statistics and writes them to two loggers: one summary line per
 * run and one line per template.
 */
package com.torneno.integrationdesigner.monitoring;

import com.torneno.common.monitoring.AbstractLogScheduler;
import com.torneno.common.monitoring.MonitoringConfiguration;

import org.apache.log4j.Logger;

public class IntegrationMetricsLogScheduler extends AbstractLogScheduler {

    private static final Logger INTEGRATION_METRICS_LOG = Logger.getLogger("com.appian.data-metrics.integrations");
    private static final Logger INTEGRATION_AGGREGATED_METRICS_LOG = Logger.getLogger("com.appian.data-metrics.integrations-aggregated");

    private MonitoringConfiguration config;
    private IntegrationMetricsLogger integrationMetricsLogger;

    public IntegrationMetricsLogScheduler(MonitoringConfiguration config, IntegrationMetricsLogger integrationMetricsLogger) {
        this.config = config;
        this.integrationMetricsLogger = integrationMetricsLogger;
    }

    @Override
    protected Runnable getLoggingRunnable() {
        // Each run performs a full scan through the integration metrics logger, then writes the
        // summary values and each aggregated row as separate info entries.
        return () -> {
            CombinedIntegrationStats combinedStats = integrationMetricsLogger.getIntegrationStatistics();
            IntegrationStats integrationStats = combinedStats.getStats();            
            INTEGRATION_METRICS_LOG.info(IntegrationMetrics.getStatsAsList(integrationStats));
            IntegrationAggregatedStats integrationAggregatedStats = combinedStats.getAggregatedStats();
            integrationAggregatedStats.getRows().forEach(INTEGRATION_AGGREGATED_METRICS_LOG::info); //Logging the data here.
        };
    }

    @Override
    protected boolean isLoggingEnabled() {
        // Only the summary logger's level is checked, so the level of the aggregated logger plays
        // no part in deciding whether runs are enabled.
        return INTEGRATION_METRICS_LOG.isInfoEnabled();
    }

    @Override
    protected long getLogPeriodMs() {
        // Reads the interval from the monitoring configuration on each call.
        return config.getIntegrationMetricsPeriodMs();
    }
}
