// Stand-in for the platform's expression bindings: names such as ri!petId to their values.
package com.torneno.core.expr.bind;

import com.torneno.core.expr.portable.Value;

import java.util.HashMap;
import java.util.Map;

public class AppianBindings {
  private final Map<String, Value> values = new HashMap<>();

  public void set(String name, Value value) {
    values.put(name, value);
  }

  public Value get(String name) {
    return values.get(name);
  }

  public boolean contains(String name) {
    return values.containsKey(name);
  }
}
