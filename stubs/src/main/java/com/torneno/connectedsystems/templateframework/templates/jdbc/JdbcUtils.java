// Stand-in for the platform's SQL template helpers.
package com.torneno.connectedsystems.templateframework.templates.jdbc;

public final class JdbcUtils {
  private JdbcUtils() {
  }

  public static boolean isSqlIntegration(String integrationType) {
    return integrationType != null && integrationType.startsWith("system.jdbc");
  }
}
