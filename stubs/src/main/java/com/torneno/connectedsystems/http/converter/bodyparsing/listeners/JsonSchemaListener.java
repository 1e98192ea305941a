// Stand-in for the platform's schema-inferring JSON listener: collects the field tree of the input.
package com.torneno.connectedsystems.http.converter.bodyparsing.listeners;

import com.torneno.exprdesigner.data.NestedChoiceCollection;
import com.torneno.streamingjson.JsonListener;
import com.torneno.type.ExtendedTypeService;

import java.util.List;

/** Arrays add no level, so the fields of an array's objects merge under the array's field. */
public class JsonSchemaListener implements JsonListener {
  private final NestedChoiceCollection fields = new NestedChoiceCollection();

  /** The type service is not needed to collect field names. */
  public JsonSchemaListener(ExtendedTypeService extendedTypeService) {
  }

  @Override
  public void fieldName(List<String> path) {
    fields.add(path);
  }

  public CompositeJsonSchema getSchema() {
    return new CompositeJsonSchema(fields);
  }
}
