// Stand-in for the platform's outbound integration definition type: what the designer edits and saves.
package com.torneno.type.cdt;

import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.ExtendedTypeService;

import java.util.List;

public class OutboundIntegrationDefinition extends Cdt {
  private final ExtendedTypeService extendedTypeService;
  private RuleDefinition ruleDefinition;

  public OutboundIntegrationDefinition(ExtendedTypeService extendedTypeService) {
    this(null, extendedTypeService);
  }

  public OutboundIntegrationDefinition(TypedValue tv, ExtendedTypeService extendedTypeService) {
    super(tv);
    this.extendedTypeService = extendedTypeService;
    TypedValue ruleDefinitionTv = getTv("ruleDefinition");
    ruleDefinition = ruleDefinitionTv == null ? null : new RuleDefinition(ruleDefinitionTv, extendedTypeService);
  }

  @Override
  protected Type<?> type() {
    return Type.OUTBOUND_INTEGRATION_DEFINITION;
  }

  @Override
  public TypedValue toTypedValue() {
    setTv("ruleDefinition", ruleDefinition == null ? null : ruleDefinition.toTypedValue());
    return super.toTypedValue();
  }

  public RuleDefinition getRuleDefinition() {
    return ruleDefinition;
  }

  public void setRuleDefinition(RuleDefinition ruleDefinition) {
    this.ruleDefinition = ruleDefinition;
  }

  public String getIntegrationType() {
    return (String) get("integrationType");
  }

  public void setIntegrationType(String integrationType) {
    set("integrationType", Type.STRING, integrationType);
  }

  public TypedValue getParameters() {
    return getTv("parameters");
  }

  public void setParameters(TypedValue parameters) {
    setTv("parameters", parameters);
  }

  public TypedValue getSharedParameters() {
    return getTv("sharedParameters");
  }

  public void setSharedParameters(TypedValue sharedParameters) {
    setTv("sharedParameters", sharedParameters);
  }

  public Boolean getIsWrite() {
    return getBool("isWrite");
  }

  public void setIsWrite(Boolean isWrite) {
    set("isWrite", Type.BOOLEAN, isWrite);
  }

  public String getConnectedSystemUuid() {
    return (String) get("connectedSystemUuid");
  }

  public void setConnectedSystemUuid(String connectedSystemUuid) {
    set("connectedSystemUuid", Type.STRING, connectedSystemUuid);
  }

  public Boolean getIsConnectedSystemConnectionOptionSelected() {
    return getBool("isConnectedSystemConnectionOptionSelected");
  }

  public void setIsConnectedSystemConnectionOptionSelected(Boolean selected) {
    set("isConnectedSystemConnectionOptionSelected", Type.BOOLEAN, selected);
  }

  public List<IntegrationOutput> getIntegrationOutputs() {
    return getList("integrationOutputs", Type.INTEGRATION_OUTPUT, tv -> new IntegrationOutput(tv, extendedTypeService));
  }

  public void setIntegrationOutputs(List<IntegrationOutput> integrationOutputs) {
    setList("integrationOutputs", Type.INTEGRATION_OUTPUT, integrationOutputs);
  }

  public Boolean getIsRequestResponseLoggingEnabled() {
    return getBool("isRequestResponseLoggingEnabled");
  }

  public void setIsRequestResponseLoggingEnabled(Boolean enabled) {
    set("isRequestResponseLoggingEnabled", Type.BOOLEAN, enabled);
  }
}
