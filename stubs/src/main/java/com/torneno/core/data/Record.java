// Stand-in for the platform's Record: the storage of a custom data type value, its fields by name.
package com.torneno.core.data;

import com.torneno.core.expr.portable.Type;

public class Record extends Dictionary {
  private static final long serialVersionUID = 1L;
  private final Type type;

  public Record(Type type) {
    this.type = type;
  }

  public Type getType() {
    return type;
  }

  public Object get(String field) {
    return getAtKey(field);
  }
}
