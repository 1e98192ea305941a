/*
 * Pairs the per-template aggregated statistics with the overall integration statistics, so that
 * one scan can return both and the scheduler can log each part separately.
 */
package com.torneno.integrationdesigner.monitoring;

public class CombinedIntegrationStats {

    private final IntegrationAggregatedStats aggregatedStats;
    private final IntegrationStats stats;

    public IntegrationAggregatedStats getAggregatedStats() {
        return this.aggregatedStats;
    }

    public IntegrationStats getStats() {
        return this.stats;
    }

    public CombinedIntegrationStats(IntegrationAggregatedStats aggregatedStats, IntegrationStats stats) {
        this.aggregatedStats = aggregatedStats;
        this.stats = stats;
    }
    
}
