// Stand-in for the platform's rule input value: an input's name and the value given to it.
package com.torneno.type.cdt.value;

import com.torneno.core.expr.portable.Value;

public class RuleInput {
  private final String name;
  private final Value value;

  public RuleInput(String name, Value value) {
    this.name = name;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public Value getValue() {
    return value;
  }
}
