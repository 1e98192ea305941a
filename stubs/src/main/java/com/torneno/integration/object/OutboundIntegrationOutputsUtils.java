// Stand-in for the platform's positions of the default integration outputs.
package com.torneno.integration.object;

public final class OutboundIntegrationOutputsUtils {
  public static final int SUCCESS_INDEX = 0;
  public static final int ERROR_INDEX = 1;

  private OutboundIntegrationOutputsUtils() {
  }
}
