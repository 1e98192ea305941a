/*
 * Aggregates usage metrics over a collection of outbound integrations into an immutable snapshot.
 * A caller obtains an IntegrationStatsBuilder, calls addIntegration once per integration
 * (optionally passing the connected system it uses), and separately calls
 * incrementIntegrationsWithDefaultTestValues where that applies. It then calls build, which
 * derives the averages and maxima from the builder's running totals and copies every builder field
 * into a new IntegrationStats. Each addIntegration call runs a fixed series of private checks,
 * each bumping its own counters. The per-connected-system map is only read back in build.
 */
package com.torneno.integrationdesigner.monitoring;

import com.torneno.connectedsystems.ConnectedSystem;
import com.torneno.connectedsystems.OutboundIntegrationDefinitionModule;
import com.torneno.connectedsystems.templateframework.templates.jdbc.JdbcUtils;
import com.torneno.connectedsystems.utils.SharedParameterUtil;
import com.torneno.core.API;
import com.torneno.core.Constants;
import com.torneno.core.data.Dictionary;
import com.torneno.integration.object.OutboundIntegrationOutputsUtils;
import com.torneno.rules.integrations.OutboundIntegration;
import com.torneno.type.cdt.IntegrationOutput;
import com.google.common.collect.Maps;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.IntStream;

import org.apache.commons.lang.StringUtils;

/**
 * Read-only result of IntegrationStatsBuilder.build. Every field is final and set once from the
 * builder, so instances never change after construction.
 */
public final class IntegrationStats {
  private final int numberOfIntegrations;
  private final int numberOfReadIntegrations;
  private final int numberOfWriteIntegrations;
  private final int numberOfIntegrationsUsingExpressions;
  private final int numberOfIntegrationsUsingConnectedSystems;
  /**
   * Total rule inputs divided by the number of integrations. It stays 0.0 when no integration
   * declared any input.
   */
  private final double averageNumberOfIntegrationInputs;
  private final int maxNumberOfRuleInputsCount;
  private final int numOfIntegrationsWithResponseBodyConversion;
  private final int numOfIntegrationsWithCustomErrorHandling;
  private final int numAmlIntegrations;
  private final int numSqlIntegrations;
  private final int numberOfIntegrationsWithDefaultTestValues;
  private final int numberOfIntegrationsThatCanInheritBaseUrl;
  private final int numberOfIntegrationsThatDoInheritBaseUrl;
  private final int numberOfIntegrationsUsingActiveOpenApiCs;
  private final int maxNumberOfIntegrationsPerActiveOpenApiCs;
  private final double avgNumberOfIntegrationsPerActiveOpenApiCs;
  /**
   * Sum, over all integrations, of the byte length of each definition in the platform default
   * charset. A null definition counts as zero.
   */
  private final long totalSizeOfIntegrations;
  /**
   * Each integration contributes its recorded version count plus one, so this is never smaller
   * than numberOfIntegrations.
   */
  private final long numberOfIntegrationVersions;

  /**
   * Copies the builder's fields one to one, though several names differ between the two classes
   * (for example averageRuleInputCount becomes averageNumberOfIntegrationInputs). Passing a
   * builder on which build was never run leaves both averages and the per-system maximum at 0.
   */
  IntegrationStats(IntegrationStatsBuilder integrationStatsBuilder) {
    this.numberOfIntegrations = integrationStatsBuilder.numberOfIntegrations;
    this.numberOfReadIntegrations = integrationStatsBuilder.numberOfReadIntegrations;
    this.numberOfWriteIntegrations = integrationStatsBuilder.numberOfWriteIntegrations;
    this.numberOfIntegrationsUsingExpressions = integrationStatsBuilder.numberOfIntegrationsWithExpressions;
    this.numberOfIntegrationsUsingConnectedSystems = integrationStatsBuilder.numberOfIntegrationsWithConnectedSystems;
    this.averageNumberOfIntegrationInputs = integrationStatsBuilder.averageRuleInputCount;
    this.maxNumberOfRuleInputsCount = integrationStatsBuilder.maxNumberOfIntegrationInputs;
    this.numOfIntegrationsWithResponseBodyConversion = integrationStatsBuilder.numOfIntegrationsWithResponseBodyConversion;
    this.numOfIntegrationsWithCustomErrorHandling = integrationStatsBuilder.numOfIntegrationsWithCustomErrorHandling;
    this.numAmlIntegrations = integrationStatsBuilder.numAmlIntegrations;
    this.numSqlIntegrations = integrationStatsBuilder.numSqlIntegrations;
    this.numberOfIntegrationsWithDefaultTestValues = integrationStatsBuilder.numberOfIntegrationsWithDefaultTestValues;
    this.numberOfIntegrationsThatCanInheritBaseUrl = integrationStatsBuilder.numberOfIntegrationsThatCanInheritBaseUrl;
    this.numberOfIntegrationsThatDoInheritBaseUrl = integrationStatsBuilder.numberOfIntegrationsThatDoInheritBaseUrl;
    this.numberOfIntegrationsUsingActiveOpenApiCs = integrationStatsBuilder.numberOfIntegrationsUsingActiveOpenApiCs;
    this.maxNumberOfIntegrationsPerActiveOpenApiCs = integrationStatsBuilder.maxNumberOfIntegrationsPerActiveOpenApiCs;
    this.avgNumberOfIntegrationsPerActiveOpenApiCs = integrationStatsBuilder.avgNumberOfIntegrationsPerActiveOpenApiCs;
    this.totalSizeOfIntegrations = integrationStatsBuilder.totalSizeOfIntegrations;
    this.numberOfIntegrationVersions = integrationStatsBuilder.numberOfIntegrationVersions;
  }

  int getNumberOfIntegrations() {
    return numberOfIntegrations;
  }

  int getNumberOfReadIntegrations() {
    return numberOfReadIntegrations;
  }

  int getNumberOfWriteIntegrations() {
    return numberOfWriteIntegrations;
  }

  int getNumberOfIntegrationsUsingExpressions() {
    return numberOfIntegrationsUsingExpressions;
  }

  int getNumberOfIntegrationsUsingConnectedSystems() {
    return numberOfIntegrationsUsingConnectedSystems;
  }

  double getAverageNumberOfIntegrationInputs() {
    return averageNumberOfIntegrationInputs;
  }

  int getMaxNumberOfRuleInputsCount() {
    return maxNumberOfRuleInputsCount;
  }

  int getNumberOfIntegrationsWithResponseBodyConversion() {
    return numOfIntegrationsWithResponseBodyConversion;
  }

  int getNumberOfIntegrationsWithCustomErrorHandling() {
    return numOfIntegrationsWithCustomErrorHandling;
  }

  public int getNumAmlIntegrations() {
    return numAmlIntegrations;
  }

  public int getNumSqlIntegrations() {
    return numSqlIntegrations;
  }

  public int getNumberOfIntegrationsWithDefaultTestValues() {
    return numberOfIntegrationsWithDefaultTestValues;
  }

  public int getNumberOfIntegrationsThatCanInheritBaseUrl() {
    return numberOfIntegrationsThatCanInheritBaseUrl;
  }

  public int getNumberOfIntegrationsThatDoInheritBaseUrl() {
    return numberOfIntegrationsThatDoInheritBaseUrl;
  }

  @Override
  public String toString() {
    return "IntegrationStats{" +
        "numberOfIntegrations=" + numberOfIntegrations +
        ", numberOfReadIntegrations=" + numberOfReadIntegrations +
        ", numberOfWriteIntegrations=" + numberOfWriteIntegrations +
        ", numberOfIntegrationsUsingExpressions=" + numberOfIntegrationsUsingExpressions +
        ", numberOfIntegrationsUsingConnectedSystems=" + numberOfIntegrationsUsingConnectedSystems +
        ", averageNumberOfIntegrationInputs=" + averageNumberOfIntegrationInputs +
        ", maxNumberOfRuleInputsCount=" + maxNumberOfRuleInputsCount +
        ", numOfIntegrationsWithResponseBodyConversion=" + numOfIntegrationsWithResponseBodyConversion +
        ", numOfIntegrationsWithCustomErrorHandling=" + numOfIntegrationsWithCustomErrorHandling +
        ", numAmlIntegrations=" + numAmlIntegrations +
        ", numberOfIntegrationsWithDefaultTestValues=" + numberOfIntegrationsWithDefaultTestValues +
        ", numberOfIntegrationsThatCanInheritBaseUrl=" + numberOfIntegrationsThatCanInheritBaseUrl +
        ", numberOfIntegrationsThatDoInheritBaseUrl=" + numberOfIntegrationsThatDoInheritBaseUrl +
        ", numberOfIntegrationsUsingActiveOpenApiCs=" + numberOfIntegrationsUsingActiveOpenApiCs +
        ", maxNumberOfIntegrationsPerActiveOpenApiCs=" + maxNumberOfIntegrationsPerActiveOpenApiCs +
        ", avgNumberOfIntegrationsPerActiveOpenApiCs=" + avgNumberOfIntegrationsPerActiveOpenApiCs +
        ", totalSizeOfIntegrations=" + totalSizeOfIntegrations +
        ", numberOfIntegrationVersions=" + numberOfIntegrationVersions +
        ", numSqlIntegrations=" + numSqlIntegrations +
        '}';
  }

  public int getNumberOfIntegrationsUsingActiveOpenApiCs() {
    return numberOfIntegrationsUsingActiveOpenApiCs;
  }

  public int getMaxNumberOfIntegrationsPerActiveOpenApiCs() {
    return maxNumberOfIntegrationsPerActiveOpenApiCs;
  }

  public double getAvgNumberOfIntegrationsPerActiveOpenApiCs() {
    return avgNumberOfIntegrationsPerActiveOpenApiCs;
  }

  public long getTotalSizeOfIntegrations() {
    return totalSizeOfIntegrations;
  }

  public long getNumberOfIntegrationVersions() {
    return numberOfIntegrationVersions;
  }

  /**
   * Mutable accumulator of running counters. Nothing in it is locked, so one builder should be fed
   * from a single thread at a time.
   */
  public static class IntegrationStatsBuilder {
    private int numberOfIntegrations = 0;
    private int numberOfReadIntegrations = 0;
    private int numberOfWriteIntegrations = 0;
    private int numberOfIntegrationsWithExpressions = 0;
    private int numberOfIntegrationsWithConnectedSystems = 0;
    private int maxNumberOfIntegrationInputs = 0;
    /**
     * A long, so summing many parameter arrays cannot overflow an int. It is read only in build to
     * compute the average.
     */
    private long totalNumberOfIntegrationInputs = 0;
    private int numOfIntegrationsWithResponseBodyConversion = 0;
    private int numOfIntegrationsWithCustomErrorHandling = 0;
    private int numAmlIntegrations = 0;
    private int numSqlIntegrations = 0;
    private int numberOfIntegrationsWithDefaultTestValues = 0;
    private int numberOfIntegrationsThatCanInheritBaseUrl = 0;
    private int numberOfIntegrationsThatDoInheritBaseUrl = 0;
    private int numberOfIntegrationsUsingActiveOpenApiCs = 0;
    private double averageRuleInputCount = 0.0;
    private int maxNumberOfIntegrationsPerActiveOpenApiCs = 0;
    private double avgNumberOfIntegrationsPerActiveOpenApiCs = 0.0;
    private long totalSizeOfIntegrations = 0L;
    private long numberOfIntegrationVersions = 0L;
    /**
     * Keyed by connected system UUID. The value is how many added integrations use that OpenAPI
     * system, and only build reads it to derive the max and average per system.
     */
    private Map<String, Integer> integrationsPerOpenApiCsMap = Maps.newHashMap();

    public static IntegrationStatsBuilder builder() {
      return new IntegrationStatsBuilder();
    }

    IntegrationStatsBuilder addIntegration(OutboundIntegration integration) {
      return addIntegration(integration, Optional.empty());
    }

    /**
     * Bumps the total first and then hands the same integration to every metric helper. No helper
     * reads another helper's counter, so their order does not affect the results. The
     * connectedSystem argument must itself be non-null, because the helpers call ifPresent on it.
     * It is never checked against the integration's own connected system UUID, so the
     * connected-system count and the base-URL and OpenAPI metrics can disagree.
     */
    IntegrationStatsBuilder addIntegration(
        OutboundIntegration integration, Optional<ConnectedSystem> connectedSystem) {
      numberOfIntegrations++;
      updateNumberOfReadVsWriteIntegrations(integration);
      doesIntegrationUseExpressions(integration);
      doesIntegrationUseConnectedSystem(integration);
      addToIntegrationInputTotalAndDetermineIfMaximum(integration);
      addIntegrationsWithResponseBodyConversion(integration);
      addIntegrationWithCustomErrorHandling(integration);
      addAmlIntegration(integration);
      addSqlIntegration(integration);
      updateBaseUrlMetrics(integration, connectedSystem);
      addOpenApiIntegration(integration, connectedSystem);
      updateIntegrationsPerOpenApiConnectedSystemMap(integration, connectedSystem);
      updateTotalSizeOfIntegrationExpressions(integration);
      updateNumberOfIntegrationVersions(integration);
      return this;
    }

    private void updateTotalSizeOfIntegrationExpressions(OutboundIntegration integration) {
      String definition = integration.getDefinition();
      // Bytes rather than characters are counted, and the charset is the platform default, so the
      // total depends on the JVM. For example, "é" is 2 bytes in UTF-8 but 1 in ISO-8859-1.
      totalSizeOfIntegrations +=
          definition == null
              ? 0L
              : definition.getBytes(Charset.defaultCharset()).length;
    }

    private void updateNumberOfIntegrationVersions(OutboundIntegration integration) {
      Long numberOfVersions = integration.getNumberOfVersions();
      // if OutboundIntegration#numberOfVersions is null, then the object does not have any history.
      numberOfIntegrationVersions +=
          numberOfVersions == null
              ? 1 // count object as having a single version (itself)
              : numberOfVersions + 1;
    }

    private void updateIntegrationsPerOpenApiConnectedSystemMap(
        OutboundIntegration integration, Optional<ConnectedSystem> connectedSystem) {
      connectedSystem.ifPresent(cs -> {
        if (usesOpenApi(integration, cs)) {
          // merge() sets the count to 1 if key is not set
          final int INITIAL_COUNT = 1;
          // The first OpenAPI integration seen for UUID "x" stores 1, and a second one makes it 1
          // + 1 = 2.
          integrationsPerOpenApiCsMap.merge(cs.getUuid(), INITIAL_COUNT, (oldValue, update) -> oldValue + update);
        }
      });
    }

    /**
     * Uses exactly the same condition as the per-system map, so after any number of additions this
     * counter equals the sum of the map's values.
     */
    private void addOpenApiIntegration(
        OutboundIntegration integration, Optional<ConnectedSystem> connectedSystem) {
      connectedSystem.ifPresent(cs -> {
        if (usesOpenApi(integration, cs)) {
          numberOfIntegrationsUsingActiveOpenApiCs++;
        }
      });
    }


    private boolean usesOpenApi(OutboundIntegration integration, ConnectedSystem cs) {
      // Both conditions must hold: the connected system's type is the OpenAPI HTTP type, and the
      // integration's own type is classified as HTTP-based by OutboundIntegrationDefinitionModule.
      return "system.http.openapi".equals(cs.getIntegrationType()) &&
          OutboundIntegrationDefinitionModule.isIntegrationTypeHttpBased(integration.getIntegrationType());
    }

    /**
     * Only integrations passed with a connected system take part. Integrations without one touch
     * neither base-URL counter.
     */
    private void updateBaseUrlMetrics(
        OutboundIntegration integration, Optional<ConnectedSystem> connectedSystem) {
      connectedSystem.ifPresent(cs -> {
        // record whether the associated CS has a base url the integration can inherit
        if (StringUtils.isNotBlank(SharedParameterUtil.getBaseUrl(cs))) {
          // The "do inherit" counter is only reached inside this branch, so it can never exceed
          // the "can inherit" counter.
          numberOfIntegrationsThatCanInheritBaseUrl++;

          // record whether the integration inherits the base url
          if (SharedParameterUtil.isBaseUrlInherited(integration)) {
            numberOfIntegrationsThatDoInheritBaseUrl++;
          }
        }
      });
    }

    /**
     * addIntegration never calls this method. Callers must invoke it themselves, once for each
     * integration that has default test values, or the count stays at 0.
     */
    IntegrationStatsBuilder incrementIntegrationsWithDefaultTestValues() {
      numberOfIntegrationsWithDefaultTestValues++;
      return this;
    }

    private void addAmlIntegration(OutboundIntegration integration) {
      if ("system.aws.ml".equals(integration.getIntegrationType())) {
        numAmlIntegrations++;
      }
    }

    private void addSqlIntegration(OutboundIntegration integration) {
      final String integrationType = integration.getIntegrationType();
      // Whether the type counts as SQL is decided entirely by JdbcUtils, so new SQL types are
      // picked up without changing this class.
      if(JdbcUtils.isSqlIntegration(integrationType)){
        numSqlIntegrations++;
      }
    }

    private void updateNumberOfReadVsWriteIntegrations(OutboundIntegration integration) {
      // Every integration lands in exactly one branch, so read plus write always equals
      // numberOfIntegrations.
      if (integration.getIsWrite()) {
        numberOfWriteIntegrations++;
      } else {
        numberOfReadIntegrations++;
      }
    }

    private void doesIntegrationUseExpressions(OutboundIntegration integration) {
      // Expressions that appear only in the request body do not count here, as the method name on
      // OutboundIntegration indicates.
      if (integration.doesIntegrationContainExpressionsBesidesBody()) {
        numberOfIntegrationsWithExpressions++;
      }
    }

    private void doesIntegrationUseConnectedSystem(OutboundIntegration integration) {
      if (!StringUtils.isBlank(integration.getConnectedSystemUuid())) {
        numberOfIntegrationsWithConnectedSystems++;
      }
    }

    private void addToIntegrationInputTotalAndDetermineIfMaximum(OutboundIntegration integration) {
      // A null parameter array counts as zero inputs, but the integration still enters the
      // average's denominator. For example, integrations with 2, null and 4 inputs give a total of
      // 6, a maximum of 4, and later an average of 2.0.
      int numberOfRuleInputs = integration.getParams() == null ? 0 : integration.getParams().length;
      totalNumberOfIntegrationInputs += numberOfRuleInputs;
      if (maxNumberOfIntegrationInputs < numberOfRuleInputs) {
        maxNumberOfIntegrationInputs = numberOfRuleInputs;
      }
    }

    private void addIntegrationsWithResponseBodyConversion(OutboundIntegration integration) {
      Dictionary params = getConfigParameters(integration);
      // The cast assumes the stored value is a String. Any other type throws ClassCastException
      // and aborts the whole addIntegration call.
      String parseBodyType = (String) params.getAtKey("bodyParseType");
      if ("application/json".equals(parseBodyType)) {
        numOfIntegrationsWithResponseBodyConversion++;
      }
    }

    private void addIntegrationWithCustomErrorHandling(OutboundIntegration integration) {
      Dictionary params = getConfigParameters(integration);
      // The flag is read as an Integer and compared to Constants.BOOLEAN_TRUE with equals, so a
      // missing or null flag never matches. Custom handling is counted only when the flag is set
      // and at least one expression really differs from its default.
      Integer shouldOverrideErrorHandling = (Integer) params.getAtKey("shouldOverrideErrorHandling");
      if (Constants.BOOLEAN_TRUE.equals(shouldOverrideErrorHandling)) {
        if (areDefaultErrorHandlingExpressionsOverridden(integration)) {
          numOfIntegrationsWithCustomErrorHandling++;
        }
      }
    }

    private Dictionary getConfigParameters(OutboundIntegration integration) {
      // Null config parameters are replaced by an empty Dictionary, so both callers can look up
      // keys without a null check.
      return integration.getConfigParameters() == null ?
          Dictionary.empty().getValue() :
          (Dictionary) API.typedValueToCore(integration.getConfigParameters());
    }

    /**
     * The integration counts as customized if either the success or the error output expression
     * differs from the built-in default after both sides pass through toCleanedExpression. The
     * outputs list must contain entries at both the success and error indices, or get throws.
     */
    private boolean areDefaultErrorHandlingExpressionsOverridden(OutboundIntegration integration) {
      List<IntegrationOutput> outputs = integration.getIntegrationOutputs();
      String successExpression = outputs.get(OutboundIntegrationOutputsUtils.SUCCESS_INDEX)
          .getExpression().getValue();
      String errorExpression = outputs.get(OutboundIntegrationOutputsUtils.ERROR_INDEX)
          .getExpression().getValue();
      // The defaults are normalized in the same way as the stored expressions, so line breaks and
      // indentation in these literals do not affect the comparison.
      String defaultSuccessExpression =
          toCleanedExpression("=if(fv!success,\n  true,\n  false\n)");
      String customSuccessExpression = toCleanedExpression(successExpression);
      String defaultErrorExpression =
          toCleanedExpression("=a!integrationError(\n  title: fv!error.title,\n  message: fv!error.message,\n  detail: fv!error.detail\n)");
      String customErrorExpression = toCleanedExpression(errorExpression);
      boolean isSuccessExpressionOverridden = !defaultSuccessExpression.equals(customSuccessExpression);
      boolean isErrorExpressionOverridden = !defaultErrorExpression.equals(customErrorExpression);
      return isSuccessExpressionOverridden || isErrorExpressionOverridden;
    }

    private String toCleanedExpression(String expr) {
      // Removes all whitespace, including inside string literals, and then every leading "=". For
      // example, "= if(fv!success, true, false)" becomes "if(fv!success,true,false)". A null
      // expression stays null, so it never equals a default and counts as overridden.
      String cleanedExpr = StringUtils.deleteWhitespace(expr);
      return StringUtils.stripStart(cleanedExpr, "=");
    }

    /**
     * Can be called repeatedly. Each call recomputes the derived values from the current totals
     * and returns a new snapshot.
     */
    public IntegrationStats build() {
      // calculate averages
      if (totalNumberOfIntegrationInputs > 0) {
        averageRuleInputCount = (double) totalNumberOfIntegrationInputs / (double) numberOfIntegrations;
      }

      if (!integrationsPerOpenApiCsMap.isEmpty()) {
        Set<Map.Entry<String, Integer>> entrySet = integrationsPerOpenApiCsMap.entrySet();
        // An IntStream can be consumed only once, so the Supplier builds a fresh stream for max
        // and another for average. Example: {a=3, b=1} gives a maximum of 3 and an average of 2.0.
        Supplier<IntStream> intStream = () -> entrySet.stream().mapToInt(Map.Entry::getValue);
        maxNumberOfIntegrationsPerActiveOpenApiCs = intStream.get().max().orElse(0);
        avgNumberOfIntegrationsPerActiveOpenApiCs = intStream.get().average().orElse(0);
      }

      return new IntegrationStats(this);
    }
  }
}
