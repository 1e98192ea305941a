/*
 * Checks the integration metrics module in two ways. Two ordered tests save integrations through
 * the module context and read what the scheduled logger writes to captured log4j appenders, or
 * what its statistics report. Three unordered tests feed unsaved, hand-built integrations straight
 * into the stats builders and check the figures that come out. The ordered tests share the content
 * store, so the second one counts relative to what is already saved.
 */
package com.torneno.integrationdesigner.monitoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torneno.connectedsystems.ConnectedSystem;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.integration.object.OutboundIntegrationDefinitionDefault;
import com.torneno.integrationdesigner.ModuleContext;
import com.torneno.integrationdesigner.OutboundIntegrationObjectType;
import com.torneno.object.test.TestData;
import com.torneno.object.test.TestDataId;
import com.torneno.object.test.TestDataService;
import com.torneno.rules.integrations.OutboundIntegration;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.cdt.IntegrationOutput;
import com.torneno.type.cdt.OutboundIntegrationDefinition;
import com.torneno.type.cdt.RuleInput;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.log4j.Logger;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * OrderAnnotation runs the scheduled-run test first, while only its own three integrations exist;
 * once the 150 integrations of the paging test are saved, that row's expected counts would no
 * longer hold.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class IntegrationMetricsTest {
  /**
   * This success expression differs from the default one, so an integration that uses it together
   * with the override flag counts as having custom error handling.
   */
  private static final String CUSTOM_SUCCESS = "=if(fv!success, \"ok\", \"failed\")";

  /**
   * Builds a default definition from the module's ExtendedTypeService and gives it `inputs` Text
   * rule inputs named input0, input1 and so on. It then sets the type, connected system, write
   * flag and parameters, saves through OutboundIntegrationObjectType and returns the new uuid;
   * inputs 0 gives an empty input list.
   */
  private static String save(String name, String integrationType, String connectedSystemUuid, boolean isWrite, Dictionary parameters, int inputs)
      throws Exception {
    ExtendedTypeService types = ModuleContext.bean(ExtendedTypeService.class);
    OutboundIntegrationDefinition definition = OutboundIntegrationDefinitionDefault.getDefaultDefinition(types);
    definition.getRuleDefinition().setName(name);
    List<RuleInput> ruleInputs = new ArrayList<>();
    for (int i = 0; i < inputs; i++) {
      RuleInput input = new RuleInput(types);
      input.setName("input" + i);
      input.setTypeId(Type.STRING.getTypeId());
      ruleInputs.add(input);
    }
    definition.getRuleDefinition().setInputs(ruleInputs);
    definition.setIntegrationType(integrationType);
    definition.setConnectedSystemUuid(connectedSystemUuid);
    definition.setIsWrite(isWrite);
    definition.setParameters(Type.DICTIONARY.toTypedValue(parameters));
    return ModuleContext.bean(OutboundIntegrationObjectType.class).save(definition).getUuid();
  }

  /**
   * Takes alternating keys and values; a Value is stored as it is, and any other value must be a
   * String and becomes a Text value. An odd argument count fails at keysAndValues[i + 1], and a
   * key or value of another type fails its cast.
   */
  private static Dictionary parameters(Object... keysAndValues) {
    Dictionary dictionary = new Dictionary();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      Object v = keysAndValues[i + 1];
      dictionary.put((String) keysAndValues[i], v instanceof Value ? (Value) v : Type.STRING.valueOf((String) v));
    }
    return dictionary;
  }

  /**
   * log4j's WriterAppender writes the layout's header into the buffer when it is built, so the
   * first line is the header and each logged event adds a row after it. The appender stays on the
   * logger after the test ends.
   */
  private static StringWriter capture(String loggerName, org.apache.log4j.Layout layout) {
    StringWriter out = new StringWriter();
    Logger.getLogger(loggerName).addAppender(new WriterAppender(layout, out));
    return out;
  }

  @Test
  @Order(1)
  void oneScheduledRunWritesTheMetricsAndTheAggregatedRows() throws Exception {
    // The stub MonitoringConfiguration reads this property, so it must be set before the scheduler
    // asks for its period.
    System.setProperty("integration.metrics.period.ms", "300");
    StringWriter metrics = capture("com.appian.data-metrics.integrations", new IntegrationMetrics.Layout());
    StringWriter aggregated = capture("com.appian.data-metrics.integrations-aggregated", new IntegrationAggregatedMetrics.Layout());
    ConnectedSystem connectedSystem = new ConnectedSystem();
    connectedSystem.setIntegrationType("system.http");
    // The connected system is created first so that its uuid exists before the HTTP integrations
    // refer to it.
    connectedSystem.setSharedConfigParameters(Type.DICTIONARY.toTypedValue(parameters("baseUrl", "https://api.example.com")));
    ContentService.get().create(connectedSystem, Type.CONNECTED_SYSTEM);

    // Saves two HTTP integrations on that system, a read with 1 input and a write with 3, whose
    // relative path is an expression over ri!input0. It also saves a JDBC query with no inputs and
    // no connected system.
    String read = save("Get Pets", "system.http", connectedSystem.getUuid(), false,
        parameters("method", "GET", "relativePath", "/pets", "bodyParseType", "application/json"), 1);
    save("Add Pet", "system.http", connectedSystem.getUuid(), true, parameters("method", "POST", "baseUrl", "https://other.example.com",
        "relativePath", Type.EXPRESSION.valueOf("\"/pets/\" & ri!input0")), 3);
    save("Query Pets", "system.jdbc.query", null, false, parameters(), 0);
    // Version -1 fetches the current version, whose content id forms part of the key that the test
    // data is stored under.
    OutboundIntegration stored = (OutboundIntegration) ContentService.get().getVersion(read, -1);
    ModuleContext.bean(TestDataService.class).saveTestData(new TestDataId(read, stored.getCurrentContentId(), Type.OUTBOUND_INTEGRATION.getQName()),
        new TestData(List.of(new TestData.TestCase(parameters("input0", "7")))));

    // the scheduler started with the context; the second run is sure to see all three integrations
    for (int i = 0; i < 50 && metrics.toString().lines().count() < 3; i++) {
      Thread.sleep(100);
    }
    // Index 0 is the header and index 2 is the second scheduled run's row.
    List<String> metricsLines = metrics.toString().lines().toList();
    assertEquals(String.join(",", IntegrationMetrics.IntegrationColumn.getAllColumnNames()), metricsLines.get(0));
    List<String> row = Arrays.asList(metricsLines.get(2).split(","));
    // Cell 0 and cell 17 are not checked. 1.3333333333333333 matches the mean input count of the
    // three integrations, (1 + 3 + 0) / 3.
    assertEquals(List.of("3", "2", "1", "1", "2", "1.3333333333333333", "3", "1", "0", "0", "1", "2", "1", "0", "0", "0.0"), row.subList(1, 17));
    assertEquals(List.of("3", "1"), row.subList(18, 20));
    List<String> rows = aggregated.toString().lines().toList();
    // One aggregated row per integration type, so system.http shows 2,2 for its two integrations
    // and system.jdbc.query shows 1,1. The dots are escaped to match literally, and the row list
    // is the failure message.
    assertTrue(rows.stream().anyMatch(r -> r.matches("\\d+,system\\.http,2,2,.*")), rows.toString());
    assertTrue(rows.stream().anyMatch(r -> r.matches("\\d+,system\\.jdbc\\.query,1,1,.*")), rows.toString());
  }

  @Test
  @Order(2)
  void moreThanOnePageOfIntegrationsIsCountedWhole() throws Exception {
    // Asks the logger bean directly instead of waiting for a scheduled run.
    IntegrationMetricsLogger logger = ModuleContext.bean(IntegrationMetricsLogger.class);
    int before = logger.getIntegrationStatistics().getStats().getNumberOfIntegrations();
    for (int i = 0; i < 150; i++) {
      save("Paged " + i, "system.jdbc.query", null, false, parameters(), 0);
    }
    // The count must grow by exactly 150, however many integrations the first test left behind.
    assertEquals(before + 150, logger.getIntegrationStatistics().getStats().getNumberOfIntegrations());
  }

  /**
   * Builds an unsaved read integration with no rule inputs, whose outputs are the given success
   * expression followed by the default error expression.
   */
  private static OutboundIntegration integration(String integrationType, Dictionary parameters, String successExpression) {
    OutboundIntegration integration = new OutboundIntegration();
    integration.setIntegrationType(integrationType);
    integration.setIsWrite(false);
    integration.setConfigParameters(Type.DICTIONARY.toTypedValue(parameters));
    IntegrationOutput success = new IntegrationOutput(null);
    success.setExpression(successExpression);
    IntegrationOutput error = new IntegrationOutput(null);
    error.setExpression(OutboundIntegrationDefinitionDefault.DEFAULT_ERROR_EXPRESSION);
    integration.setIntegrationOutputs(Arrays.asList(success, error));
    return integration;
  }

  @Test
  void customErrorHandlingNeedsTheFlagAndAChangedExpression() {
    // The assertions below count this as unchanged, so rewriting the expression with different
    // spacing must not make it count as custom.
    String reformattedDefault = "if( fv!success , true , false )";
    IntegrationStats stats = IntegrationStats.IntegrationStatsBuilder.builder()
        .addIntegration(integration("system.http", parameters("shouldOverrideErrorHandling", Value.TRUE), CUSTOM_SUCCESS))
        .addIntegration(integration("system.http", parameters("shouldOverrideErrorHandling", Value.TRUE), reformattedDefault))
        .addIntegration(integration("system.http", parameters(), CUSTOM_SUCCESS))
        .addIntegration(integration("system.http", parameters("bodyParseType", "application/xml"), CUSTOM_SUCCESS))
        .addIntegration(integration("system.aws.ml", parameters("bodyParseType", "application/json"), CUSTOM_SUCCESS))
        .build();
    // Only the first integration has both the flag and a changed expression; the second has only
    // the reformatted expression and the third lacks the flag.
    assertEquals(1, stats.getNumberOfIntegrationsWithCustomErrorHandling());
    // Only the system.http integration with a bodyParseType counts; the system.aws.ml one with a
    // bodyParseType does not.
    assertEquals(1, stats.getNumberOfIntegrationsWithResponseBodyConversion());
    assertEquals(1, stats.getNumAmlIntegrations());
    // None of these integrations has rule inputs, so the average is 0.0 and not a division error.
    assertEquals(0.0, stats.getAverageNumberOfIntegrationInputs());
  }

  /**
   * Builds an unsaved connected system that has only a uuid and a type.
   */
  private static ConnectedSystem connectedSystem(String uuid, String integrationType) {
    ConnectedSystem connectedSystem = new ConnectedSystem();
    connectedSystem.setUuid(uuid);
    connectedSystem.setIntegrationType(integrationType);
    return connectedSystem;
  }

  @Test
  void openApiFiguresCountHttpIntegrationsPerOpenApiConnectedSystem() {
    ConnectedSystem petStore = connectedSystem("cs-a", "system.http.openapi");
    ConnectedSystem other = connectedSystem("cs-b", "system.http.openapi");
    IntegrationStats.IntegrationStatsBuilder builder = IntegrationStats.IntegrationStatsBuilder.builder();
    for (int i = 0; i < 3; i++) {
      builder.addIntegration(integration("system.http", parameters(), CUSTOM_SUCCESS), Optional.of(petStore));
    }
    builder.addIntegration(integration("system.http", parameters(), CUSTOM_SUCCESS), Optional.of(other));
    builder.addIntegration(integration("system.jdbc.query", parameters(), CUSTOM_SUCCESS), Optional.of(other));
    builder.addIntegration(integration("system.http", parameters(), CUSTOM_SUCCESS), Optional.of(connectedSystem("cs-c", "system.http")));
    IntegrationStats stats = builder.build();
    assertEquals(4, stats.getNumberOfIntegrationsUsingActiveOpenApiCs());
    assertEquals(3, stats.getMaxNumberOfIntegrationsPerActiveOpenApiCs());
    assertEquals(2.0, stats.getAvgNumberOfIntegrationsPerActiveOpenApiCs());
  }

  @Test
  void aggregatedRowsSumVersionsAndSizesPerTemplate() {
    IntegrationAggregatedStats aggregated = new IntegrationAggregatedStats();
    for (int[] sizeAndVersions : new int[][] {{100, 2}, {300, 0}}) {
      OutboundIntegration integration = integration("system.http", parameters(), CUSTOM_SUCCESS);
      integration.setDefinition("x".repeat(sizeAndVersions[0]));
      integration.setLatestVersionId(sizeAndVersions[1]);
      aggregated.add(integration);
    }
    // Definitions of 100 and 300 characters give a mean of 200.0, a minimum of 100.0, a maximum of
    // 300.0 and a sum of 400.0 in the one system.http row, whose integration count is 2.
    assertEquals(List.of(List.of("system.http", 2, 4L, 200.0, 100.0, 300.0, 400.0)), aggregated.getRows());
  }
}
