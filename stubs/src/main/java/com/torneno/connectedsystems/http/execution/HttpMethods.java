// Stand-in for the platform's HTTP method rules.
package com.torneno.connectedsystems.http.execution;

import java.util.Set;

public final class HttpMethods {
  private static final Set<String> WITH_BODY = Set.of("POST", "PUT", "PATCH");

  private HttpMethods() {
  }

  public static boolean doesMethodSupportBody(String method) {
    return method != null && WITH_BODY.contains(method.toUpperCase());
  }
}
