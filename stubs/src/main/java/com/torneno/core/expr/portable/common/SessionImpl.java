// Stand-in for the platform's Session implementation.
package com.torneno.core.expr.portable.common;

import java.io.Serializable;
import java.util.Locale;
import java.util.TimeZone;

public class SessionImpl implements Session, Serializable {
  private static final long serialVersionUID = 1L;
  private final Locale locale;
  private final TimeZone timeZone;

  public SessionImpl(Locale locale, TimeZone timeZone) {
    this.locale = locale;
    this.timeZone = timeZone;
  }

  @Override
  public Locale getLocale() {
    return locale;
  }

  @Override
  public TimeZone getTimeZone() {
    return timeZone;
  }
}
