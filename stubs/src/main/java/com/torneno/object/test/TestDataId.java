// Stand-in for the platform's key of an object's test data, compared by value.
package com.torneno.object.test;

import java.util.Objects;
import javax.xml.namespace.QName;

public final class TestDataId {
  private final String uuid;
  private final Long contentId;
  private final QName type;

  public TestDataId(String uuid, Long contentId, QName type) {
    this.uuid = uuid;
    this.contentId = contentId;
    this.type = type;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TestDataId && Objects.equals(uuid, ((TestDataId) o).uuid)
        && Objects.equals(contentId, ((TestDataId) o).contentId) && Objects.equals(type, ((TestDataId) o).type);
  }

  @Override
  public int hashCode() {
    return Objects.hash(uuid, contentId, type);
  }
}
