// Stand-in for the platform's object selector: which object types to select, read from a LabelValue
// whose label is "type" and whose values are Type values.
package com.torneno.object.selector;

import com.torneno.core.data.Record;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class Select {
  private final List<Type<?>> types;

  private Select(List<Type<?>> types) {
    this.types = types;
  }

  public static List<Select> getSelector(Value labelValue) {
    Object[] values = (Object[]) ((Record) labelValue.getValue()).get("value");
    return Collections.singletonList(new Select(Arrays.stream(values)
        .map(value -> (Type<?>) ((Variant) value).getValue())
        .collect(Collectors.toList())));
  }

  public List<Type<?>> getTypes() {
    return types;
  }
}
