// Stand-in for the platform's NamedTypedValue: a rule input parameter with a name, a type and a value.
package com.torneno.suiteapi.type;

public class NamedTypedValue extends TypedValue {
  private static final long serialVersionUID = 1L;
  private final String name;

  public NamedTypedValue(String name, Long instanceType, Object value) {
    super(instanceType, value);
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
