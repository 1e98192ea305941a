// Stand-in for the platform's core constants.
package com.torneno.core;

public final class Constants {
  public static final Integer BOOLEAN_TRUE = 1;
  public static final Integer VERSION_CURRENT = -1;

  private Constants() {
  }
}
