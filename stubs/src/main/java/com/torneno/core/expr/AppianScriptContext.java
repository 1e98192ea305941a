// Stand-in for the platform's expression evaluation context: a service context, its session and bindings.
package com.torneno.core.expr;

import com.torneno.connectedsystems.templateframework.functions.ServiceContext;
import com.torneno.core.expr.bind.AppianBindings;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.core.expr.portable.common.SessionImpl;

public class AppianScriptContext {
  public static final int ENGINE_SCOPE = 100;
  private final ServiceContext serviceContext;
  private AppianBindings bindings = new AppianBindings();

  AppianScriptContext(ServiceContext serviceContext) {
    this.serviceContext = serviceContext;
  }

  public ServiceContext getServiceContext() {
    return serviceContext;
  }

  public Session getSession() {
    return new SessionImpl(serviceContext.getLocale(), serviceContext.getTimeZone());
  }

  public int getScope() {
    return ENGINE_SCOPE;
  }

  public void setBindings(AppianBindings bindings, int scope) {
    this.bindings = bindings;
  }

  public AppianBindings getBindings() {
    return bindings;
  }
}
