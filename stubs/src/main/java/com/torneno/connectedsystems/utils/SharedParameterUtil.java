// Stand-in for the platform's helpers on connected system shared parameters.
package com.torneno.connectedsystems.utils;

import com.torneno.connectedsystems.ConnectedSystem;
import com.torneno.core.API;
import com.torneno.core.data.Dictionary;
import com.torneno.rules.integrations.OutboundIntegration;
import com.torneno.suiteapi.type.TypedValue;

import org.apache.commons.lang3.StringUtils;

public final class SharedParameterUtil {
  private static final String BASE_URL = "baseUrl";

  private SharedParameterUtil() {
  }

  public static String getBaseUrl(ConnectedSystem connectedSystem) {
    return baseUrl(connectedSystem.getSharedConfigParameters());
  }

  /** An integration inherits the connected system's base URL when it sets none of its own. */
  public static boolean isBaseUrlInherited(OutboundIntegration integration) {
    return StringUtils.isBlank(baseUrl(integration.getConfigParameters()));
  }

  private static String baseUrl(TypedValue parameters) {
    Object value = parameters == null ? null : ((Dictionary) API.typedValueToCore(parameters)).getAtKey(BASE_URL);
    return value == null ? null : value.toString();
  }
}
