/*
 * Scans every integration in pages through an object selection run with an administrator context,
 * and loads the current version of each one. Each loaded integration goes to both an
 * IntegrationStats builder and an IntegrationAggregatedStats. For HTTP integrations that reference
 * a connected system, it also loads that system and passes it to the builder. For each page it
 * loads the stored test data and counts the integrations that have at least one test case. A
 * failure to read a single integration or connected system is logged as a warning and that item is
 * skipped, so one unreadable item does not stop the scan.
 */
package com.torneno.integrationdesigner.monitoring;

import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.connectedsystems.ConnectedSystem;
import com.torneno.connectedsystems.monitoring.ConnectedSystemMetricsLogger;
import com.torneno.core.Constants;
import com.torneno.core.data.Dictionary;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.AppianScriptContextBuilder;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.string.Strings;
import com.torneno.core.util.FluentRecord;
import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.object.AppianObjectSelection;
import com.torneno.object.AppianObjectSelectionResult;
import com.torneno.object.AppianObjectSelectionSelectorImpl;
import com.torneno.object.selector.Select;
import com.torneno.object.selector.SelectContext;
import com.torneno.object.test.TestData;
import com.torneno.object.test.TestDataId;
import com.torneno.object.test.TestDataService;
import com.torneno.rules.integrations.OutboundIntegration;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.type.system.LabelValue;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Optional;

import org.apache.log4j.Logger;

public class IntegrationMetricsLogger {
    private static final Logger LOG = Logger.getLogger(IntegrationMetricsLogger.class);
    /**
     * Page size for both selection and test data loading; paging continues while a page comes back
     * full.
     */
    private static final int BATCH_SIZE = 100;

    private final LegacyServiceProvider legacyServiceProvider;
    private final TestDataService testDataService;

    public IntegrationMetricsLogger(LegacyServiceProvider legacyServiceProvider, TestDataService testDataService) {
        this.legacyServiceProvider = legacyServiceProvider;
        this.testDataService = testDataService;
    }

    /**
     * Runs over all integrations in batches and collects the number of readers and writers, the templates used
     * and the size of the integration definitions, as well as how many integrations have default test values.
     * Stats from this function may not be indicative of what exists at a given time - other versions, and thus
     * readers, may exist.
     */
    CombinedIntegrationStats getIntegrationStatistics () {

        // Builds a label-value type filter that matches outbound integration objects, and the
        // selector is derived from it.
        Value selectRecord = FluentRecord.create(Type.getType(LabelValue.QNAME))
            .put("label", ObjectPropertyName.TYPE.getParameterName())
            .put("value", new Variant[] { new Variant(Type.TYPE.valueOf(Type.OUTBOUND_INTEGRATION)) })
            .toValue();
        List<Select> select = Select.getSelector(selectRecord);

        AppianScriptContext scriptContext = AppianScriptContextBuilder.init()
                .serviceContext(ServiceContextFactory.getAdministratorServiceContext())
                .build();

        // Uses the same latest-version filter as the connected system metrics, together with the
        // first selector built above.
        AppianObjectSelection appianObjectSelection = new AppianObjectSelectionSelectorImpl(
                ConnectedSystemMetricsLogger.LATEST_VERSION_FILTER,
                new SelectContext(scriptContext),
                select.get(0));

        IntegrationAggregatedStats aggregatedStats = new IntegrationAggregatedStats();
        IntegrationStats.IntegrationStatsBuilder builder = IntegrationStats.IntegrationStatsBuilder.builder();
        int currentStartIndex = 0;
        int resultInPage;
        ContentService cs = legacyServiceProvider.getContentService();
        
        // With 250 integrations, pages start at 0, 100 and 200 and return 100, 100 and 50 results,
        // so the loop stops after the third. With exactly 200, the third page at 200 comes back
        // empty and ends the loop.
        do {
            AppianObjectSelectionResult page = appianObjectSelection.getSelectionResult(new PagingInfo(currentStartIndex, BATCH_SIZE),
                    ObjectPropertyName.UUID, ObjectPropertyName.VERSION_NUMBER);
            // Counts the rows the selection returned, not the ones later read successfully, so
            // skipped items do not end paging early.
            resultInPage = page.getResultPage().getNumResults(); 
            List<TestDataId> testDataIds = Lists.newArrayListWithExpectedSize(resultInPage);

            for (Object dictionaryObject : page.getResultPage().getResults()) {
                Dictionary dict = (Dictionary) dictionaryObject;
                String uuid = (String) dict.getAtKey(ObjectPropertyName.UUID.getParameterName());

                try {
                    // Loads the current version by UUID; content that is not an
                    // OutboundIntegration is ignored.
                    Content integration = cs.getVersion(uuid, Constants.VERSION_CURRENT);

                    if (integration instanceof OutboundIntegration) {
                        OutboundIntegration oi = (OutboundIntegration) integration;
                        String connectedSystemUuid = oi.getConnectedSystemUuid();
                        Optional<ConnectedSystem> connectedSystem = retrieveConnectedSystem(cs, oi, connectedSystemUuid);
                        builder.addIntegration(oi, connectedSystem);
                        aggregatedStats.add(oi);
                        // Keys the test data lookup by UUID, current content ID and the outbound
                        // integration type name.
                        testDataIds.add(new TestDataId(oi.getUuid(), oi.getCurrentContentId(), Type.OUTBOUND_INTEGRATION.getQName()));
                    }
                } catch (Exception e) {
                    // A failed read leaves this integration out of all counts and out of the
                    // page's test data lookup.
                    LOG.warn("Unable to read integration with UUID: " + uuid);
                }
            }
        
            // Loaded once per page; null entries are skipped below.
            List<TestData> testData = testDataService.loadTestData(testDataIds);
            for (TestData data : testData) {
                if (data != null) {
                    List<TestData.TestCase> testCases = data.getTestCases();
                    // An integration counts once, however many test cases it has.
                    if (testCases.size() > 0) {
                        builder.incrementIntegrationsWithDefaultTestValues();
                    }
                }
            }
            // Advances by the full page size rather than by the number of items read.
            currentStartIndex += BATCH_SIZE;

        } while (resultInPage == BATCH_SIZE);

        return new CombinedIntegrationStats(aggregatedStats, builder.build());
    }

    private Optional<ConnectedSystem> retrieveConnectedSystem(ContentService cs,
            OutboundIntegration oi,
            String connectedSystemUuid) {
        try {
            // A connected system is looked up only when a UUID is set and the integration type is
            // system.http; otherwise the result is empty with no lookup. If the loaded content is
            // not a ConnectedSystem, the cast throws, and the catch below logs it and returns
            // empty.
            boolean hasConnectedSystem  = !Strings.isNullOrEmpty(connectedSystemUuid);
            boolean isHttp              = "system.http".equals(oi.getIntegrationType());
            return hasConnectedSystem && isHttp ? Optional.ofNullable((ConnectedSystem)cs.getVersion(connectedSystemUuid, Constants.VERSION_CURRENT)) : Optional.empty();
        } catch (Exception e) {
            LOG.warn("Unable to read connected system with UUID: " + connectedSystemUuid);
            return Optional.empty();
        }
    }
}
