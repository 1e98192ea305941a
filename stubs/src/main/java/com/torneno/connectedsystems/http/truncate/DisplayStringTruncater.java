// Stand-in for the platform's truncation of long strings for display.
package com.torneno.connectedsystems.http.truncate;

public final class DisplayStringTruncater {
  static final String ELLIPSIS = "...";

  private DisplayStringTruncater() {
  }

  /** Cuts the text to maxLen characters, the last of them an ellipsis. */
  public static String truncateToMaxLen(String text, int maxLen) {
    return text.length() <= maxLen ? text : text.substring(0, maxLen - ELLIPSIS.length()) + ELLIPSIS;
  }
}
