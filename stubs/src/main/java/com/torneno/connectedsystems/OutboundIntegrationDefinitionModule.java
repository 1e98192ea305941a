// Stand-in for the platform's rules on integration type strings.
package com.torneno.connectedsystems;

public final class OutboundIntegrationDefinitionModule {
  private static final String HTTP = "system.http";

  private OutboundIntegrationDefinitionModule() {
  }

  public static boolean isIntegrationTypeHttpBased(String integrationType) {
    return integrationType != null && integrationType.startsWith(HTTP);
  }

  public static boolean isIntegrationTypeOpenApi(String integrationType) {
    return "system.http.openapi".equals(integrationType);
  }

  public static boolean isSalesforceIntegration(String integrationType) {
    return integrationType != null && integrationType.startsWith("system.salesforce");
  }

  /** Every type that is not HTTP comes from a plug-in template. */
  public static boolean isIntegrationTypePluginBased(String integrationType) {
    return !isIntegrationTypeHttpBased(integrationType);
  }
}
