// Stand-in for the platform's expression value: a type and its storage, compared by content.
package com.torneno.core.expr.portable;

import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.common.Session;
import com.torneno.suiteapi.type.TypedValue;

import java.io.Serializable;
import java.util.Objects;

public class Value<T> implements Serializable {
  private static final long serialVersionUID = 1L;
  public static final Value<Integer> TRUE = Type.BOOLEAN.valueOf(1);

  private final Type<T> type;
  private final T value;

  public Value(Type<T> type, T value) {
    this.type = type;
    this.value = value;
  }

  public Type<T> getType() {
    return type;
  }

  public T getValue() {
    return value;
  }

  public Long getLongType() {
    return getType().getTypeId();
  }

  public boolean isNull() {
    return getValue() == null;
  }

  public Integer intValue() {
    return Type.INTEGER.castStorage(this, (Session) null);
  }

  /** The value itself, or the value that a Variant holds. */
  public Value getRuntimeValue() {
    return value instanceof Variant ? ((Variant) value).getRuntimeValue() : this;
  }

  public TypedValue toTypedValue() {
    return new TypedValue(getLongType(), getType().toTypedValueValue(getValue()));
  }

  /** A missing TypedValue gives a null Variant value. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static Value fromTypedValue(TypedValue tv) {
    if (tv == null) {
      return Type.VARIANT.nullValue();
    }
    Type type = Type.getType(tv.getInstanceType());
    return new Value(type, type.fromTypedValueValue(tv.getValue()));
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Value && toTypedValue().equals(((Value) o).toTypedValue());
  }

  @Override
  public int hashCode() {
    return toTypedValue().hashCode();
  }

  @Override
  public String toString() {
    return Objects.toString(getValue());
  }
}
