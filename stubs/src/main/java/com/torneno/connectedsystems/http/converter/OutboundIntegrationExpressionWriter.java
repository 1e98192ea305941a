// Stand-in for the platform's writer of an integration's stored expression.
package com.torneno.connectedsystems.http.converter;

import com.torneno.core.expr.portable.Type;
import com.torneno.rules.util.TypedValueExprConverter;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.OutboundIntegrationDefinition;

public class OutboundIntegrationExpressionWriter {
  /** The call that runs the integration, from its type, connected system and parameters. */
  public String generateExecuteExpressionFromCdt(OutboundIntegrationDefinition definition) {
    return "executeintegration(integrationType: " + text(definition.getIntegrationType())
        + ", connectedSystem: " + text(definition.getConnectedSystemUuid())
        + ", parameters: " + TypedValueExprConverter.typedValueToStoredExpr(definition.getParameters()) + ")";
  }

  private static String text(String value) {
    return TypedValueExprConverter.typedValueToStoredExpr(new TypedValue(Type.STRING.getTypeId(), value));
  }
}
