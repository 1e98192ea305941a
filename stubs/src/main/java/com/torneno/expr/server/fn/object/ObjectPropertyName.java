// Stand-in for the platform's object property names.
package com.torneno.expr.server.fn.object;

public enum ObjectPropertyName {
  NAME("name"),
  DESCRIPTION("description"),
  PARENT("parent"),
  TYPE("type"),
  UUID("uuid"),
  VERSION_NUMBER("versionNumber");

  private final String parameterName;

  ObjectPropertyName(String parameterName) {
    this.parameterName = parameterName;
  }

  public String getParameterName() {
    return parameterName;
  }
}
