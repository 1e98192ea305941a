/*
 * Defines the CSV columns for the per-template integration log and a layout built from them. Keep
 * the column order in step with the order of values in each row from
 * IntegrationAggregatedStats.getRows, which supplies every column after TIMESTAMP.
 */
package com.torneno.integrationdesigner.monitoring;

import com.torneno.common.logging.CsvHeaderLayout;
import com.torneno.common.logging.CsvLayout;

import java.util.ArrayList;
import java.util.List;

public final class IntegrationAggregatedMetrics {
    
    private IntegrationAggregatedMetrics() { }

    /**
     * Each constant's label is the header text written for that column.
     */
    public enum IntegrationAggregateColumn {
        TIMESTAMP("Timestamp"),
        INTEGRATION_TEMPLATE_ID("Integration Template ID"),
        TOTAL_INSTANCES("Integration Count"),
        TOTAL_VERSIONS("Total Count"),
        AVERAGE_SIZE("Average Size (bytes)"),
        MINIMUM_SIZE("Minimum Size (bytes)"),
        MAXIMUM_SIZE("Maximum Size (bytes)"),
        TOTAL_SIZE_INTEGRATIONS("Total Size (bytes)"),
        ;

        private String label;

        IntegrationAggregateColumn(String label) {
            this.label = label;
        }

        public String getColumnName() {
            return label;
        }

        /**
         * Returns the labels in enum declaration order, so reordering the constants reorders the
         * CSV header.
         */
        public static List<String> getAllColumnNames() {
            IntegrationAggregateColumn[] columns = IntegrationAggregateColumn.values();
            List<String> columnNames = new ArrayList<String>(columns.length);
            for (IntegrationAggregateColumn column : columns) {
                columnNames.add(column.getColumnName());
            }
            return columnNames;
        }
    }

    /**
     * Uses every enum label as the header and writes timestamps in numeric form.
     */
    public static class Layout extends CsvLayout {
        public Layout() {
            super(IntegrationAggregateColumn.getAllColumnNames(), CsvHeaderLayout.TimestampFormat.NUMERIC_TIMESTAMP);
        }
    }

}
