// Stand-in for the platform's provider of the current caller's service context.
package com.torneno.connectedsystems.templateframework.functions;

import com.torneno.services.ServiceContextFactory;

public class ServiceContextProvider {
  /** The stand-in platform has one caller. */
  public ServiceContext get() {
    return ServiceContextFactory.getAdministratorServiceContext();
  }
}
