// Stand-in for the platform's rule definition type: an integration's identity, versions and inputs.
package com.torneno.type.cdt;

import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.ExtendedTypeService;

import java.util.Date;
import java.util.List;

public class RuleDefinition extends Cdt {
  private List<RuleInput> inputs;

  public RuleDefinition(ExtendedTypeService extendedTypeService) {
    this(null, extendedTypeService);
  }

  public RuleDefinition(TypedValue tv, ExtendedTypeService extendedTypeService) {
    super(tv);
    inputs = getList("inputs", Type.RULE_INPUT, input -> new RuleInput(input, extendedTypeService));
  }

  @Override
  protected Type<?> type() {
    return Type.RULE_DEFINITION;
  }

  @Override
  public TypedValue toTypedValue() {
    setList("inputs", Type.RULE_INPUT, inputs);
    return super.toTypedValue();
  }

  public String getUuid() {
    return (String) get("uuid");
  }

  public void setUuid(String uuid) {
    set("uuid", Type.STRING, uuid);
  }

  public Long getId() {
    return getLong("id");
  }

  public void setId(Long id) {
    set("id", Type.LONG, id);
  }

  public Integer getVersion() {
    return getInt("version");
  }

  public void setVersion(Integer version) {
    set("version", Type.INTEGER, version);
  }

  public void setLatestVersionNumber(Integer latestVersionNumber) {
    set("latestVersionNumber", Type.INTEGER, latestVersionNumber);
  }

  public Long getLatestVersionObjectId() {
    return getLong("latestVersionObjectId");
  }

  public void setLatestVersionObjectId(Long latestVersionObjectId) {
    set("latestVersionObjectId", Type.LONG, latestVersionObjectId);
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

  public String getExpression() {
    return (String) get("expression");
  }

  public void setExpression(String expression) {
    set("expression", Type.EXPRESSION, expression);
  }

  public void setModified(Date modified) {
    set("modified", Type.LONG, modified == null ? null : modified.getTime());
  }

  public Long getParentId() {
    return getLong("parentId");
  }

  public void setParentId(Long parentId) {
    set("parentId", Type.LONG, parentId);
  }

  public List<RuleInput> getInputs() {
    return inputs;
  }

  public void setInputs(List<RuleInput> inputs) {
    this.inputs = inputs;
  }
}
