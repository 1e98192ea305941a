// Stand-in for the platform's Devariant: unwraps a Variant to the value it holds.
package com.torneno.core.expr.fn.ref;

import com.torneno.core.expr.portable.Value;

public final class Devariant {
  private Devariant() {
  }

  public static Value devariant(Value value) {
    return value == null ? null : value.getRuntimeValue();
  }
}
