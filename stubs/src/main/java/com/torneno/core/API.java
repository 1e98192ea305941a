// Stand-in for the platform's conversions between TypedValue and expression Value.
package com.torneno.core;

import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.type.TypedValue;

public final class API {
  private API() {
  }

  public static Value typedValueToValue(TypedValue tv) {
    return Value.fromTypedValue(tv);
  }

  public static TypedValue valueToTypedValue(Value value) {
    return value.toTypedValue();
  }

  /** The storage of the value that the TypedValue stands for. */
  public static Object typedValueToCore(TypedValue tv) {
    return typedValueToValue(tv).getValue();
  }
}
