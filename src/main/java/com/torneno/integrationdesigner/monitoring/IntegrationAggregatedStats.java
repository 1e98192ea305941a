/*
 * Collects one size-and-version record per integration and turns the records into one CSV row per
 * template. During a scan, add is called once for each integration. It stores the template ID
 * parsed from the integration type, the byte length of the definition and a version count. getRows
 * then groups these records by the string form of the template ID and computes, for each group,
 * the count, the version total and the size statistics. Records build up in an unsynchronized list
 * for the life of the instance.
 */
package com.torneno.integrationdesigner.monitoring;

import com.torneno.connectedsystems.templateframework.registry.v2.TemplateId;
import com.torneno.rules.integrations.OutboundIntegration;
import com.google.common.collect.Lists;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class IntegrationAggregatedStats {

    /**
     * Grows by one entry per add call; getRows reads it without clearing it, so repeated calls see
     * the same data.
     */
    private List<IntegrationInstanceData> integrations = new ArrayList<>();

    public void add(OutboundIntegration integration) {
        IntegrationInstanceData integrationInstanceData = getIntegrationInstanceData(integration);
        integrations.add(integrationInstanceData);
    }

    private IntegrationInstanceData getIntegrationInstanceData(OutboundIntegration integration) {
        TemplateId templateId = TemplateId.parse(integration.getIntegrationType());
        // Stores one more than the integration reports, so a reported 3 becomes 4; these are the
        // values that the Total Count column sums.
        Long instanceNumberOfVersions = integration.getNumberOfVersions() + 1L;
        String definition = integration.getDefinition();
        // A null definition counts as 0 bytes; otherwise the size is the encoded length in the JVM
        // default charset, so non-ASCII text can take more than one byte per character.
        int definitionSize = null == definition ? 0 : definition.getBytes(Charset.defaultCharset()).length;

        return new IntegrationInstanceData(
            templateId,
            definitionSize,
            instanceNumberOfVersions);
    }

    /**
     * Gives one row per distinct template ID string, in the unspecified order of the grouping map.
     * Each row holds the ID, instance count, summed versions, and average, minimum, maximum and
     * total size. For example, two records of one template with sizes 100 and 300 and versions 2
     * and 4 give [id, 2, 6, 200.0, 100.0, 300.0, 400.0].
     */
    public List<List<Object>> getRows() {
        return integrations.stream()
            .collect(Collectors.groupingBy(d -> d.getTemplateId().toString()))
            .entrySet()
            .stream()
            .map(entry -> {
                List<IntegrationInstanceData> integrationInstanceDataList = entry.getValue();
                List<Object> newArrayList = Lists.newArrayList(
                    entry.getKey(),
                    integrationInstanceDataList.size(),
                    getTotalNumberOfVersions(integrationInstanceDataList),
                    getAverageSize(integrationInstanceDataList),
                    getMinSize(integrationInstanceDataList),
                    getMaxSize(integrationInstanceDataList),
                    getTotalSize(integrationInstanceDataList));
                return newArrayList;
            }).collect(Collectors.toList());
    }

    /**
     * Returns NaN for an empty list, as do the minimum and maximum below, while the total returns
     * 0.
     */
    private double getAverageSize(List<IntegrationInstanceData> integrationInstanceDataList) {
        return integrationInstanceDataList.stream()
            .mapToDouble(IntegrationInstanceData::getSizeOfLatestExpressionDefinition)
            .average()
            .orElse(Double.NaN);
    }

    private double getMaxSize(List<IntegrationInstanceData> integrationInstanceDataList) {
        return integrationInstanceDataList.stream()
            .mapToDouble(IntegrationInstanceData::getSizeOfLatestExpressionDefinition)
            .max()
            .orElse(Double.NaN);
    }

    private double getMinSize(List<IntegrationInstanceData> integrationInstanceDataList) {
        return integrationInstanceDataList.stream()
            .mapToDouble(IntegrationInstanceData::getSizeOfLatestExpressionDefinition)
            .min()
            .orElse(Double.NaN);
    }

    private double getTotalSize(List<IntegrationInstanceData> integrationInstanceDataList) {
        return integrationInstanceDataList.stream()
            .mapToDouble(IntegrationInstanceData::getSizeOfLatestExpressionDefinition)
            .sum();
    }

    private Long getTotalNumberOfVersions(List<IntegrationInstanceData> integrationInstanceData) {
        return integrationInstanceData.stream().mapToLong(IntegrationInstanceData::getNumberOfVersions).sum();
    }

    /**
     * Immutable record of one integration that holds only the fields getRows needs.
     */
    private static class IntegrationInstanceData {
        /*
         * Identification of the template used by an integration.
         */
        private final TemplateId templateId;
        /*
         * Size of the current version of the integration expression. The size is measured in bytes.
         */
        private final int latestSize;
        /*
         * Number of versions of the OutboundIntegration dating back from its creation.
         */
        private final Long numberOfVersions;

        IntegrationInstanceData(
            TemplateId templateId, int sizeOfLatestExpressionDefinition, Long numberOfVersions) {
            this.templateId = templateId;
            this.latestSize = sizeOfLatestExpressionDefinition;
            this.numberOfVersions = numberOfVersions;
        }

        public TemplateId getTemplateId() {
            return templateId;
        }

        /**
         * Widens the stored int to long, which then feeds the double-based size statistics.
         */
        long getSizeOfLatestExpressionDefinition() {
            return latestSize;
        }

        Long getNumberOfVersions() {
            return numberOfVersions;
        }

    }
}
