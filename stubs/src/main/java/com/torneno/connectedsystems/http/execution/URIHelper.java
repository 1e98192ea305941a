// Stand-in for the platform's URI helper.
package com.torneno.connectedsystems.http.execution;

import org.apache.commons.lang3.StringUtils;

public final class URIHelper {
  private URIHelper() {
  }

  /** Joins base and path with exactly one slash between them. */
  public static String appendPathToBaseUrl(String baseUrl, String path) {
    if (StringUtils.isEmpty(path)) {
      return baseUrl;
    }
    return StringUtils.removeEnd(baseUrl, "/") + "/" + StringUtils.removeStart(path, "/");
  }
}
