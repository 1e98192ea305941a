// Stand-in for the platform's factory of service contexts.
package com.torneno.services;

import com.torneno.connectedsystems.templateframework.functions.ServiceContext;

import java.util.Locale;
import java.util.TimeZone;

public final class ServiceContextFactory {
  private ServiceContextFactory() {
  }

  public static ServiceContext getAdministratorServiceContext() {
    return new ServiceContext(Locale.getDefault(), TimeZone.getDefault());
  }
}
