// Stand-in for the platform's evaluation session: the caller's locale and time zone.
package com.torneno.core.expr.portable.common;

import java.util.Locale;
import java.util.TimeZone;

public interface Session {
  Locale getLocale();

  TimeZone getTimeZone();
}
