// Stand-in for the platform's Variant: a Value that wraps another Value and answers as that value.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

public class Variant extends Value {
  private static final long serialVersionUID = 1L;
  private final Value wrapped;

  @SuppressWarnings("unchecked")
  public Variant(Value wrapped) {
    super(Type.VARIANT, null);
    this.wrapped = wrapped;
  }

  @Override
  public Type getType() {
    return wrapped.getType();
  }

  @Override
  public Object getValue() {
    return wrapped.getValue();
  }

  @Override
  public Value getRuntimeValue() {
    return wrapped.getRuntimeValue();
  }
}
