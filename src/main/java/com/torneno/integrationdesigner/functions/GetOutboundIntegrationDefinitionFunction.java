/*
 * Reads an outbound integration object by UUID through the injected OutboundIntegrationObjectType
 * and returns it converted to an expression value. An optional second argument selects the
 * version; without it, the current version is read. Read failures are rethrown as
 * OutboundIntegrationRuntimeException.
 */
package com.torneno.integrationdesigner.functions;

import com.torneno.core.API;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.integrationdesigner.OutboundIntegrationObjectType;
import com.torneno.integrationdesigner.OutboundIntegrationRuntimeException;
import com.torneno.object.exceptions.AppianObjectActionException;
import com.torneno.suiteapi.content.ContentConstants;

/**
 * This function will GET an Outbound Integration definition object.
 */
public class GetOutboundIntegrationDefinitionFunction extends PublicFunction {
  private static final long serialVersionUID = 1L;

  public static final String FN_NAME = "getoutboundintegrationdefinition_appian_internal";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

  /**
   * Marked transient, so it is not part of the serialized form of the function.
   */
  private transient OutboundIntegrationObjectType outboundIntegrationObjectType;

  public GetOutboundIntegrationDefinitionFunction(OutboundIntegrationObjectType outboundIntegrationObjectType) {
    this.outboundIntegrationObjectType = outboundIntegrationObjectType;
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext scriptContext) throws ScriptException {
    // Input validation
    super.check(value, 1, 2);
    String uuid = Type.STRING.castStorage(value[0], scriptContext);
    // With one argument the version is ContentConstants.VERSION_CURRENT; with two, the second
    // argument is converted by intValue.
    Integer version = (value.length == 1) ?
            ContentConstants.VERSION_CURRENT : value[1].intValue();

    try {
      // The object that is read is turned into a typed value, and then into a portable Value for
      // the caller.
      return API.typedValueToValue(outboundIntegrationObjectType.read(uuid, version).toTypedValue());
    } catch(AppianObjectActionException e) {
      throw new OutboundIntegrationRuntimeException(e);
    }
  }
}
