// Stand-in for the platform's NamedTypedValueWithDescription: a parameter that also carries a description.
package com.torneno.type;

import com.torneno.suiteapi.type.NamedTypedValue;

public class NamedTypedValueWithDescription extends NamedTypedValue {
  private static final long serialVersionUID = 1L;
  private final String description;

  public NamedTypedValueWithDescription(String name, Long instanceType, Object value, String description) {
    super(name, instanceType, value);
    this.description = description;
  }

  public String getDescription() {
    return description;
  }
}
