// Stand-in for the platform's fluent builder of custom data type values.
package com.torneno.core.util;

import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

public final class FluentRecord {
  private final Record record;

  private FluentRecord(Type type) {
    this.record = new Record(type);
  }

  public static FluentRecord create(Type type) {
    return new FluentRecord(type);
  }

  public FluentRecord put(String field, String value) {
    record.put(field, Type.STRING.valueOf(value));
    return this;
  }

  public FluentRecord put(String field, Variant[] value) {
    record.put(field, Type.VARIANT.listOf().valueOf(value));
    return this;
  }

  @SuppressWarnings("unchecked")
  public Value<Record> toValue() {
    return record.getType().valueOf(record);
  }
}
