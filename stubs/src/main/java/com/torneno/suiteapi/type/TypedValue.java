// Stand-in for the platform's TypedValue: a type id and a value, compared by both (arrays by content).
package com.torneno.suiteapi.type;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

public class TypedValue implements Serializable {
  private static final long serialVersionUID = 1L;
  private Long instanceType;
  private Object value;

  public TypedValue(Long instanceType, Object value) {
    this.instanceType = instanceType;
    this.value = value;
  }

  public Long getInstanceType() {
    return instanceType;
  }

  public Object getValue() {
    return value;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TypedValue && Objects.equals(instanceType, ((TypedValue) o).instanceType)
        && Objects.deepEquals(new Object[] {value}, new Object[] {((TypedValue) o).value});
  }

  @Override
  public int hashCode() {
    return Arrays.deepHashCode(new Object[] {instanceType, value});
  }

  @Override
  public String toString() {
    return instanceType + ":" + Arrays.deepToString(new Object[] {value});
  }
}
