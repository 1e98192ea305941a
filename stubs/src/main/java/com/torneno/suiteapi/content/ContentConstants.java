// Stand-in for the platform's content constants.
package com.torneno.suiteapi.content;

import com.torneno.core.Constants;

public final class ContentConstants {
  public static final Integer VERSION_CURRENT = Constants.VERSION_CURRENT;

  private ContentConstants() {
  }
}
