// Stand-in for the platform's writer of a TypedValue as stored expression text.
package com.torneno.rules.util;

import com.torneno.suiteapi.type.TypedValue;

import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class TypedValueExprConverter {
  private TypedValueExprConverter() {
  }

  /** Text quoted with "" for a quote, numbers as they are, { key: value } dictionaries, { a, b } lists, null. */
  public static String typedValueToStoredExpr(TypedValue tv) {
    return write(tv);
  }

  private static String write(Object value) {
    if (value instanceof TypedValue) {
      return write(((TypedValue) value).getValue());
    } else if (value == null) {
      return "null";
    } else if (value instanceof String) {
      return '"' + ((String) value).replace("\"", "\"\"") + '"';
    } else if (value instanceof Map) {
      return ((Map<?, ?>) value).entrySet().stream()
          .map(entry -> ((TypedValue) entry.getKey()).getValue() + ": " + write(entry.getValue()))
          .collect(Collectors.joining(", ", "{ ", " }"));
    } else if (value instanceof Object[]) {
      return Stream.of((Object[]) value).map(TypedValueExprConverter::write).collect(Collectors.joining(", ", "{ ", " }"));
    }
    return value.toString();
  }
}
