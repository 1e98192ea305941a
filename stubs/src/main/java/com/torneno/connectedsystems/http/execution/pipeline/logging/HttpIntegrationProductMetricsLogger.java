// Stand-in for the platform's HTTP integration product metrics: counts each event and logs one line.
package com.torneno.connectedsystems.http.execution.pipeline.logging;

import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;

import org.apache.log4j.Logger;

public final class HttpIntegrationProductMetricsLogger {
  private static final Logger LOG = Logger.getLogger(HttpIntegrationProductMetricsLogger.class);
  public static final String AUTO_CONVERT_PREFIX = "integration.http.autoConvert.";
  public static final String BASE64_DOC_ROWS = "integration.generateSchema.base64DocRowsPrepopulated";

  private HttpIntegrationProductMetricsLogger() {
  }

  public static void logIntegrationAutoConvertCheckboxValue(String contentType, String checkboxValue) {
    String key = AUTO_CONVERT_PREFIX + contentType + "." + checkboxValue;
    ProductMetricsAggregatedDataCollector.recordData(key);
    LOG.info(key);
  }

  public static void logIntegrationBase64DocRowsPrepopulated(int rows) {
    ProductMetricsAggregatedDataCollector.recordData(BASE64_DOC_ROWS, rows);
    LOG.info(BASE64_DOC_ROWS + "=" + rows);
  }
}
