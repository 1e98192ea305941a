// Stand-in for the platform's service context: who calls, in which locale and time zone.
package com.torneno.connectedsystems.templateframework.functions;

import java.util.Locale;
import java.util.TimeZone;

public class ServiceContext {
  private final Locale locale;
  private final TimeZone timeZone;

  public ServiceContext(Locale locale, TimeZone timeZone) {
    this.locale = locale;
    this.timeZone = timeZone;
  }

  public Locale getLocale() {
    return locale;
  }

  public TimeZone getTimeZone() {
    return timeZone;
  }
}
