// Stand-in for the platform's id of an integration template.
package com.torneno.connectedsystems.templateframework.registry.v2;

public final class TemplateId {
  private final String id;

  private TemplateId(String id) {
    this.id = id;
  }

  public static TemplateId parse(String id) {
    return new TemplateId(id);
  }

  @Override
  public String toString() {
    return id;
  }
}
