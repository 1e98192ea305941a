// Stand-in for the platform's CSV layout settings: how each row's timestamp is written.
package com.torneno.common.logging;

public final class CsvHeaderLayout {
  private CsvHeaderLayout() {
  }

  public enum TimestampFormat {
    NUMERIC_TIMESTAMP;

    String format(long millis) {
      return String.valueOf(millis);
    }
  }
}
