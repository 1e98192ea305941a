// Stand-in for the platform's connected system metrics; this module uses its latest-version filter.
package com.torneno.connectedsystems.monitoring;

import com.torneno.suiteapi.content.Content;

import java.util.function.Predicate;

public final class ConnectedSystemMetricsLogger {
  /** Keeps only the latest version of each object. */
  public static final Predicate<Content> LATEST_VERSION_FILTER =
      content -> content.getVersionId() != null && content.getVersionId().equals(content.getLatestVersionId());

  private ConnectedSystemMetricsLogger() {
  }
}
