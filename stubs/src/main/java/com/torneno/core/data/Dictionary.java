// Stand-in for the platform's Dictionary storage: ordered String keys to Values.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.type.TypedValue;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class Dictionary implements Serializable {
  private static final long serialVersionUID = 1L;
  private final Map<String, Value> entries = new LinkedHashMap<>();

  public static Value<Dictionary> empty() {
    return Type.DICTIONARY.valueOf(new Dictionary());
  }

  public Dictionary put(String key, Value value) {
    entries.put(key, value);
    return this;
  }

  public Value getValue(String key) {
    return entries.get(key);
  }

  /** The storage of the value at the key, a Variant unwrapped; null when absent. */
  public Object getAtKey(String key) {
    Value value = entries.get(key);
    return value == null ? null : value.getRuntimeValue().getValue();
  }

  public boolean containsKey(String key) {
    return entries.containsKey(key);
  }

  public boolean isEmpty() {
    return entries.isEmpty();
  }

  public int size() {
    return entries.size();
  }

  public Map<String, Value> asMap() {
    return entries;
  }

  public LinkedHashMap<TypedValue, TypedValue> toTypedValueMap() {
    LinkedHashMap<TypedValue, TypedValue> map = new LinkedHashMap<>();
    entries.forEach((key, value) -> map.put(new TypedValue(Type.STRING.getTypeId(), key), value == null ? null : value.toTypedValue()));
    return map;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Dictionary && getClass() == o.getClass() && toTypedValueMap().equals(((Dictionary) o).toTypedValueMap());
  }

  @Override
  public int hashCode() {
    return toTypedValueMap().hashCode();
  }

  @Override
  public String toString() {
    return entries.toString();
  }
}
