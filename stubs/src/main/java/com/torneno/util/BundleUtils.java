// Stand-in for the platform's text bundle helpers.
package com.torneno.util;

import java.util.Locale;
import java.util.ResourceBundle;

public final class BundleUtils {
  private BundleUtils() {
  }

  public static ResourceBundle getBundle(String name, Locale locale) {
    return ResourceBundle.getBundle(name, locale);
  }

  public static String getText(ResourceBundle bundle, String key) {
    return bundle.getString(key);
  }
}
