/*
 * Defines the CSV columns for the overall integration summary log, a layout built from them, and
 * the conversion of an IntegrationStats into the values for one log line. getStatsAsList emits its
 * values in the same order as the columns after TIMESTAMP. Adding, removing or moving a column in
 * the enum therefore needs the matching change in that list. The log scheduler passes the list
 * straight to its summary logger.
 */
package com.torneno.integrationdesigner.monitoring;

import com.torneno.common.logging.CsvHeaderLayout;
import com.torneno.common.logging.CsvLayout;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public final class IntegrationMetrics {
    
    private IntegrationMetrics() { }

    /**
     * Declares TIMESTAMP plus 19 data columns, and the data columns line up one-to-one with the 19
     * values from getStatsAsList.
     */
    public enum IntegrationColumn {
        TIMESTAMP("Timestamp"),
        NUM_INTEGRATIONS("Number of Integrations"),
        NUM_READ_INTEGRATIONS("Number of Read Integrations"),
        NUM_WRITE_INTEGRATIONS("Number of Write Integrations"),
        NUM_INTEGRATIONS_WITH_EXPRESSIONS("Number of Integrations Using Expressions"),
        NUM_INTEGRATIONS_WITH_CONNECTED_SYSTEMS("Number of Integrations Using Connected Systems"),
        AVG_NUM_INTEGRATION_INPUTS("Average Number of Integration Inputs"),
        MAX_NUM_INTEGRATION_INPUTS("Max Number of Integration Inputs"),
        NUM_INTEGRATIONS_WITH_RESPONSE_BODY_CONVERSION("Number of Integrations with Response Body Conversion"),
        NUM_INTEGRATIONS_WITH_CUSTOM_ERROR_HANDLING("Number of Integrations with Custom Error Handling"),
        NUM_AML_INTEGRATIONS("Number of Amazon Machine Learning Integrations"),
        NUM_INTEGRATIONS_WITH_DEFAULT_TEST_VALUES("Number of Integrations with Default Test Values"),
        NUM_INTEGRATIONS_THAT_CAN_INHERIT_BASE_URL("Number of Integrations that can inherit Base URL"),
        NUM_INTEGRATIONS_THAT_INHERIT_BASE_URL("Number of Integrations inheriting Base URL"),
        NUM_INTEGRATIONS_USING_ACTIVE_OPEN_API("Number of Integrations using Active OpenAPI Connected Systems"),
        MAX_NUM_INTEGRATIONS_PER_ACTIVE_OPEN_API_CS("Maximum Number of Integrations per Active OpenAPI Connected System"),
        AVG_NUM_INTEGRATIONS_PER_ACTIVE_OPEN_API_CS("Average Number of Integrations per Active OpenAPI Connected System"),
        TOTAL_SIZE_INTEGRATIONS("Total size of Integration Expressions (bytes)"),
        NUM_INTEGRATION_VERSIONS("Number of Integration versions"),
        NUM_SQL_INTEGRATIONS("Number of SQL Integrations")
        ;

        private String label;

        IntegrationColumn(String label) {
            this.label = label;
        }

        public String getColumnName() {
            return label;
        }

        /**
         * Returns the labels in declaration order, which fixes the order of the header.
         */
        public static List<String> getAllColumnNames() {
            IntegrationColumn[] columns = IntegrationColumn.values();
            List<String> columnNames = new ArrayList<String>(columns.length);
            for (IntegrationColumn column : columns) {
                columnNames.add(column.getColumnName());
            }
            return columnNames;
        }
    }

    /**
     * Builds the header from every enum label, with numeric timestamps.
     */
    public static class Layout extends CsvLayout {
        public Layout() {
            super(IntegrationColumn.getAllColumnNames(), CsvHeaderLayout.TimestampFormat.NUMERIC_TIMESTAMP);
        }
    }

    /**
     * Returns an immutable list in column order, so the first value fills Number of Integrations
     * and the last fills Number of SQL Integrations. ImmutableList.of rejects null elements, so
     * every getter used here must return a non-null value.
     */
    static List<Object> getStatsAsList(IntegrationStats stats) {
        return ImmutableList.of(
            stats.getNumberOfIntegrations(),
            stats.getNumberOfReadIntegrations(),
            stats.getNumberOfWriteIntegrations(),
            stats.getNumberOfIntegrationsUsingExpressions(),
            stats.getNumberOfIntegrationsUsingConnectedSystems(),
            stats.getAverageNumberOfIntegrationInputs(),
            stats.getMaxNumberOfRuleInputsCount(),
            stats.getNumberOfIntegrationsWithResponseBodyConversion(),
            stats.getNumberOfIntegrationsWithCustomErrorHandling(),
            stats.getNumAmlIntegrations(),
            stats.getNumberOfIntegrationsWithDefaultTestValues(),
            stats.getNumberOfIntegrationsThatCanInheritBaseUrl(),
            stats.getNumberOfIntegrationsThatDoInheritBaseUrl(),
            stats.getNumberOfIntegrationsUsingActiveOpenApiCs(),
            stats.getMaxNumberOfIntegrationsPerActiveOpenApiCs(),
            stats.getAvgNumberOfIntegrationsPerActiveOpenApiCs(),
            stats.getTotalSizeOfIntegrations(),
            stats.getNumberOfIntegrationVersions(),
            stats.getNumSqlIntegrations()
            );
    }
}
