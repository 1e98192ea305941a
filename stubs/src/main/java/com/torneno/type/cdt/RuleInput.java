// Stand-in for the platform's rule input type: a rule definition's named, typed input.
package com.torneno.type.cdt;

import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.ExtendedTypeService;

import java.util.List;

public class RuleInput extends Cdt {
  public RuleInput(ExtendedTypeService extendedTypeService) {
    super(null);
  }

  public RuleInput(TypedValue tv, ExtendedTypeService extendedTypeService) {
    super(tv);
  }

  /** Reads a list of rule inputs, or of dictionaries or variants with the same fields. */
  public static List<RuleInput> listOf(TypedValue listTv, ExtendedTypeService extendedTypeService) {
    return toList(listTv, Type.RULE_INPUT, tv -> new RuleInput(tv, extendedTypeService));
  }

  @Override
  protected Type<?> type() {
    return Type.RULE_INPUT;
  }

  public String getName() {
    return (String) get("name");
  }

  public void setName(String name) {
    set("name", Type.STRING, name);
  }

  public String getDescription() {
    return (String) get("description");
  }

  public void setDescription(String description) {
    set("description", Type.STRING, description);
  }

  public Long getTypeId() {
    return getLong("typeId");
  }

  public void setTypeId(Long typeId) {
    set("typeId", Type.LONG, typeId);
  }

  public Boolean getMultiple() {
    return getBool("multiple");
  }

  public void setMultiple(Boolean multiple) {
    set("multiple", Type.BOOLEAN, multiple);
  }
}
