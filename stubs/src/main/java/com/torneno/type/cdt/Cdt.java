// Stub support for the custom data type beans: reads and writes their fields as a TypedValue whose
// value is a LinkedHashMap of field name (Text TypedValue) to field TypedValue.
package com.torneno.type.cdt;

import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.type.TypedValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public abstract class Cdt {
  protected final Map<TypedValue, TypedValue> fields = new LinkedHashMap<>();

  protected Cdt(TypedValue tv) {
    if (tv != null && tv.getValue() != null) {
      @SuppressWarnings("unchecked")
      Map<TypedValue, TypedValue> map = (Map<TypedValue, TypedValue>) tv.getValue();
      fields.putAll(map);
    }
  }

  private static TypedValue key(String name) {
    return new TypedValue(Type.STRING.getTypeId(), name);
  }

  protected Object get(String name) {
    TypedValue tv = fields.get(key(name));
    return tv == null ? null : tv.getValue();
  }

  protected TypedValue getTv(String name) {
    TypedValue tv = fields.get(key(name));
    return tv == null || tv.getValue() == null ? null : tv;
  }

  protected Long getLong(String name) {
    Object v = get(name);
    return v == null ? null : ((Number) v).longValue();
  }

  protected Integer getInt(String name) {
    Object v = get(name);
    return v == null ? null : ((Number) v).intValue();
  }

  protected Boolean getBool(String name) {
    Object v = get(name);
    return v == null ? null : ((Number) v).longValue() == 1L;
  }

  protected void set(String name, Type<?> type, Object value) {
    fields.put(key(name), new TypedValue(type.getTypeId(), value instanceof Boolean ? (Boolean) value ? 1L : 0L
        : value instanceof Integer ? ((Integer) value).longValue() : value));
  }

  protected void setTv(String name, TypedValue value) {
    fields.put(key(name), value);
  }

  /** The elements of a list field, each read back through the given constructor. */
  protected <C> List<C> getList(String name, Type<?> elementType, Function<TypedValue, C> read) {
    return toList(getTv(name), elementType, read);
  }

  static <C> List<C> toList(TypedValue listTv, Type<?> elementType, Function<TypedValue, C> read) {
    List<C> list = new ArrayList<>();
    if (listTv != null && listTv.getValue() != null) {
      for (Object element : (Object[]) listTv.getValue()) {
        list.add(read.apply(element instanceof TypedValue ? (TypedValue) element : new TypedValue(elementType.getTypeId(), element)));
      }
    }
    return list;
  }

  protected void setList(String name, Type<?> elementType, List<? extends Cdt> list) {
    set(name, elementType.listOf(), list == null ? null : list.stream().map(c -> c.toTypedValue().getValue()).toArray());
  }

  protected abstract Type<?> type();

  public TypedValue toTypedValue() {
    return new TypedValue(type().getTypeId(), new LinkedHashMap<>(fields));
  }
}
