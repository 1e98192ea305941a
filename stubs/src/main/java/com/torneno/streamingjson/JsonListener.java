// Stand-in for the platform's streaming JSON listener: receives the parser's token events in order.
package com.torneno.streamingjson;

import java.util.List;

/**
 * Each event carries the path of field names leading to it; arrays add no name, so the elements
 * of an array share the array field's path. A field name's own path ends with that name.
 */
public interface JsonListener {
  default void fieldName(List<String> path) {
  }

  /** A String, Number, Boolean, or null. */
  default void scalarValue(List<String> path, Object value) {
  }
}
