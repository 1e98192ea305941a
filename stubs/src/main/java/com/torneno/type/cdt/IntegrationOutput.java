// Stand-in for the platform's integration output type: an output's name and expression.
package com.torneno.type.cdt;

import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.ExtendedTypeService;

public class IntegrationOutput extends Cdt {
  public IntegrationOutput(ExtendedTypeService extendedTypeService) {
    super(null);
  }

  public IntegrationOutput(TypedValue tv, ExtendedTypeService extendedTypeService) {
    super(tv);
  }

  @Override
  protected Type<?> type() {
    return Type.INTEGRATION_OUTPUT;
  }

  public void setName(String name) {
    set("name", Type.STRING, name);
  }

  public Value<String> getExpression() {
    return Type.EXPRESSION.valueOf((String) get("expression"));
  }

  public void setExpression(String expression) {
    set("expression", Type.EXPRESSION, expression);
  }
}
