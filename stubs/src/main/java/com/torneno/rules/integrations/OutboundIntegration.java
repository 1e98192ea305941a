// Stand-in for the platform's stored outbound integration object.
package com.torneno.rules.integrations;

import com.torneno.core.API;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.type.NamedTypedValue;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.IntegrationOutput;

import java.util.List;

public class OutboundIntegration extends Content {
  private static final long serialVersionUID = 1L;
  private String definition;
  private NamedTypedValue[] params;
  private TypedValue configParameters;
  private TypedValue sharedConfigParameters;
  private Boolean isWrite;
  private String integrationType;
  private String connectedSystemUuid;
  private Boolean isConnectedSystemConnectionOptionSelected;
  private List<IntegrationOutput> integrationOutputs;
  private Boolean isRequestResponseLoggingEnabled;

  /** True when a config parameter other than body holds an expression. */
  public boolean doesIntegrationContainExpressionsBesidesBody() {
    if (configParameters == null) {
      return false;
    }
    Dictionary parameters = (Dictionary) API.typedValueToCore(configParameters);
    return parameters.asMap().entrySet().stream().anyMatch(entry -> !"body".equals(entry.getKey()) && entry.getValue() != null
        && Type.EXPRESSION.equals(entry.getValue().getRuntimeValue().getType()));
  }

  public String getDefinition() {
    return definition;
  }

  public void setDefinition(String definition) {
    this.definition = definition;
  }

  public NamedTypedValue[] getParams() {
    return params;
  }

  public void setParams(NamedTypedValue[] params) {
    this.params = params;
  }

  public TypedValue getConfigParameters() {
    return configParameters;
  }

  public void setConfigParameters(TypedValue configParameters) {
    this.configParameters = configParameters;
  }

  public TypedValue getSharedConfigParameters() {
    return sharedConfigParameters;
  }

  public void setSharedConfigParameters(TypedValue sharedConfigParameters) {
    this.sharedConfigParameters = sharedConfigParameters;
  }

  public Boolean getIsWrite() {
    return isWrite;
  }

  public void setIsWrite(Boolean isWrite) {
    this.isWrite = isWrite;
  }

  public String getIntegrationType() {
    return integrationType;
  }

  public void setIntegrationType(String integrationType) {
    this.integrationType = integrationType;
  }

  public String getConnectedSystemUuid() {
    return connectedSystemUuid;
  }

  public void setConnectedSystemUuid(String connectedSystemUuid) {
    this.connectedSystemUuid = connectedSystemUuid;
  }

  public Boolean getIsConnectedSystemConnectionOptionSelected() {
    return isConnectedSystemConnectionOptionSelected;
  }

  public void setIsConnectedSystemConnectionOptionSelected(Boolean selected) {
    this.isConnectedSystemConnectionOptionSelected = selected;
  }

  public List<IntegrationOutput> getIntegrationOutputs() {
    return integrationOutputs;
  }

  public void setIntegrationOutputs(List<IntegrationOutput> integrationOutputs) {
    this.integrationOutputs = integrationOutputs;
  }

  public Boolean getIsRequestResponseLoggingEnabled() {
    return isRequestResponseLoggingEnabled;
  }

  public void setIsRequestResponseLoggingEnabled(Boolean enabled) {
    this.isRequestResponseLoggingEnabled = enabled;
  }
}
