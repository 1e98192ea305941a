// Stand-in for the platform's inferred JSON schema: the field tree read from sample JSON.
package com.torneno.connectedsystems.http.converter.bodyparsing.listeners;

import com.torneno.exprdesigner.data.NestedChoiceCollection;

import java.util.List;

public final class CompositeJsonSchema {
  private final NestedChoiceCollection fields;

  CompositeJsonSchema(NestedChoiceCollection fields) {
    this.fields = fields;
  }

  public NestedChoiceCollection getNestedChoiceCollection() {
    return fields;
  }

  /** Every field as a dotted path, parents before children. */
  public List<String> getChoicesList() {
    return fields.getValues();
  }
}
