// Stand-in for the platform's ImmutableDictionary: the storage of a Map value.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Value;

public class ImmutableDictionary extends Dictionary {
  private static final long serialVersionUID = 1L;

  public ImmutableDictionary() {
  }

  public ImmutableDictionary(String[] keys, Value[] values) {
    for (int i = 0; i < keys.length; i++) {
      put(keys[i], values[i]);
    }
  }

  public Value get(String key) {
    return getValue(key);
  }

  public static ImmutableDictionary of(String key1, Value value1, String key2, Value value2) {
    return new ImmutableDictionary(new String[] {key1, key2}, new Value[] {value1, value2});
  }
}
