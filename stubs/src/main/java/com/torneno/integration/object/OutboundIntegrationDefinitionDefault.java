// Stand-in for the platform's default outbound integration definition and its copy to the stored object.
package com.torneno.integration.object;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.rules.integrations.OutboundIntegration;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.NamedTypedValueWithDescription;
import com.torneno.type.cdt.IntegrationOutput;
import com.torneno.type.cdt.OutboundIntegrationDefinition;
import com.torneno.type.cdt.RuleDefinition;
import com.torneno.type.cdt.RuleInput;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class OutboundIntegrationDefinitionDefault {
  public static final String DEFAULT_SUCCESS_EXPRESSION = "=if(fv!success,\n  true,\n  false\n)";
  public static final String DEFAULT_ERROR_EXPRESSION =
      "=a!integrationError(\n  title: fv!error.title,\n  message: fv!error.message,\n  detail: fv!error.detail\n)";

  private OutboundIntegrationDefinitionDefault() {
  }

  /** An HTTP GET read integration with the default success and error outputs. */
  public static OutboundIntegrationDefinition getDefaultDefinition(ExtendedDataTypeProvider provider) {
    ExtendedTypeService types = (ExtendedTypeService) provider;
    OutboundIntegrationDefinition definition = new OutboundIntegrationDefinition(types);
    RuleDefinition ruleDefinition = new RuleDefinition(types);
    ruleDefinition.setInputs(new ArrayList<>());
    definition.setRuleDefinition(ruleDefinition);
    definition.setIntegrationType("system.http");
    definition.setParameters(Type.DICTIONARY.toTypedValue(new Dictionary().put("method", Type.STRING.valueOf("GET"))));
    definition.setSharedParameters(Type.DICTIONARY.toTypedValue(new Dictionary()));
    definition.setIsWrite(false);
    definition.setIsConnectedSystemConnectionOptionSelected(false);
    definition.setIsRequestResponseLoggingEnabled(false);
    definition.setIntegrationOutputs(Arrays.asList(output(types, "success", DEFAULT_SUCCESS_EXPRESSION), output(types, "error", DEFAULT_ERROR_EXPRESSION)));
    return definition;
  }

  /** The default definition with a creation request's values; empty parameters keep the default ones. */
  public static OutboundIntegrationDefinition getDefaultDefinition(ExtendedDataTypeProvider provider, String connectedSystemUuid,
      boolean isConnectedSystemConnectionOptionSelected, String integrationType, Dictionary sharedParameters, Dictionary parameters,
      Boolean isWrite, boolean isRequestResponseLoggingEnabled) {
    OutboundIntegrationDefinition definition = getDefaultDefinition(provider);
    definition.setConnectedSystemUuid(connectedSystemUuid);
    definition.setIsConnectedSystemConnectionOptionSelected(isConnectedSystemConnectionOptionSelected);
    definition.setIntegrationType(integrationType);
    definition.setSharedParameters(Type.DICTIONARY.toTypedValue(sharedParameters));
    if (!parameters.isEmpty()) {
      definition.setParameters(Type.DICTIONARY.toTypedValue(parameters));
    }
    if (isWrite != null) {
      definition.setIsWrite(isWrite);
    }
    definition.setIsRequestResponseLoggingEnabled(isRequestResponseLoggingEnabled);
    return definition;
  }

  private static IntegrationOutput output(ExtendedTypeService types, String name, String expression) {
    IntegrationOutput output = new IntegrationOutput(types);
    output.setName(name);
    output.setExpression(expression);
    return output;
  }

  public static void copyFromOutboundIntegrationDefinitionToOutboundIntegration(OutboundIntegrationDefinition definition,
      OutboundIntegration outboundIntegration) {
    RuleDefinition ruleDefinition = definition.getRuleDefinition();
    outboundIntegration.setName(ruleDefinition.getName());
    outboundIntegration.setDescription(ruleDefinition.getDescription());
    outboundIntegration.setParent(ruleDefinition.getParentId());
    outboundIntegration.setDefinition(ruleDefinition.getExpression());
    List<RuleInput> inputs = ruleDefinition.getInputs() == null ? new ArrayList<>() : ruleDefinition.getInputs();
    outboundIntegration.setParams(inputs.stream().map(OutboundIntegrationDefinitionDefault::toParam).toArray(NamedTypedValue[]::new));
    outboundIntegration.setConfigParameters(definition.getParameters());
    outboundIntegration.setSharedConfigParameters(definition.getSharedParameters());
    outboundIntegration.setIsWrite(definition.getIsWrite());
    outboundIntegration.setIntegrationType(definition.getIntegrationType());
    outboundIntegration.setConnectedSystemUuid(definition.getConnectedSystemUuid());
    outboundIntegration.setIsConnectedSystemConnectionOptionSelected(definition.getIsConnectedSystemConnectionOptionSelected());
    outboundIntegration.setIntegrationOutputs(definition.getIntegrationOutputs());
    outboundIntegration.setIsRequestResponseLoggingEnabled(definition.getIsRequestResponseLoggingEnabled());
  }

  /** The same copy, for an integration that design guidance evaluates rather than stores. */
  public static void copyFromOutboundIntegrationDefinitionToOutboundIntegration(OutboundIntegrationDefinition definition,
      OutboundIntegration outboundIntegration, boolean forDesignGuidance) {
    copyFromOutboundIntegrationDefinitionToOutboundIntegration(definition, outboundIntegration);
  }

  private static NamedTypedValue toParam(RuleInput input) {
    Type<?> type = Type.getType(input.getTypeId() == null ? Type.STRING.getTypeId() : input.getTypeId());
    Long typeId = Boolean.TRUE.equals(input.getMultiple()) && !type.isListType() ? type.listOf().getTypeId() : type.getTypeId();
    return new NamedTypedValueWithDescription(input.getName(), typeId, null, input.getDescription());
  }
}
