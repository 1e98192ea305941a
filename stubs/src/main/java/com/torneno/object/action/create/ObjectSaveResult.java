// Stand-in for the platform's result of an object save.
package com.torneno.object.action.create;

public class ObjectSaveResult {
  private final Long id;
  private final String uuid;

  public ObjectSaveResult(Long id, String uuid) {
    this.id = id;
    this.uuid = uuid;
  }

  public Long getId() {
    return id;
  }

  public String getUuid() {
    return uuid;
  }
}
