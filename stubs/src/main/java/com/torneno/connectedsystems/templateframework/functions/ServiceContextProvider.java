// Stand-in for the platform's provider of the current caller's service context.
package com.torneno.connectedsystems.templateframework.functions;

import java.util.Locale;
import java.util.TimeZone;

public class ServiceContextProvider {
  public ServiceContext get() {
    return new ServiceContext(Locale.getDefault(), TimeZone.getDefault());
  }
}
