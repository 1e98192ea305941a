// Stand-in for the expression designer's nested choices: a tree of labelled choices keyed by dotted path.
package com.torneno.exprdesigner.data;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NestedChoiceCollection {
  /** Dotted path of the choice owning these children; null at the root. */
  private final String value;
  private final Map<String, NestedChoiceCollection> children = new LinkedHashMap<>();

  public NestedChoiceCollection() {
    this(null);
  }

  private NestedChoiceCollection(String value) {
    this.value = value;
  }

  /** Adds the choice at the path of labels and any missing parents; existing choices keep their place. */
  public void add(List<String> labels) {
    NestedChoiceCollection node = this;
    for (String label : labels) {
      NestedChoiceCollection parent = node;
      node = parent.children.computeIfAbsent(label, l -> new NestedChoiceCollection(parent.childValue(l)));
    }
  }

  /** Every choice's dotted path, parents before children. */
  public List<String> getValues() {
    List<String> values = new ArrayList<>();
    children.values().forEach(child -> {
      values.add(child.value);
      values.addAll(child.getValues());
    });
    return values;
  }

  /** One dictionary per choice: label, value (dotted path) and children of the same shape. */
  public Value<Dictionary[]> toValue() {
    List<Dictionary> rows = new ArrayList<>();
    children.forEach((label, child) -> rows.add(new Dictionary()
        .put("label", Type.STRING.valueOf(label))
        .put("value", Type.STRING.valueOf(child.value))
        .put("children", child.toValue())));
    return Type.LIST_OF_DICTIONARY.valueOf(rows.toArray(new Dictionary[0]));
  }

  private String childValue(String label) {
    return value == null ? label : value + "." + label;
  }
}
