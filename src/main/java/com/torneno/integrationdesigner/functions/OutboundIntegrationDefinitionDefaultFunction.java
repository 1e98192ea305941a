/*
 * Exposes an expression function that takes no arguments and returns the default outbound
 * integration definition. The definition is built from the injected datatype provider and
 * converted from a typed value into an expression value.
 */
package com.torneno.integrationdesigner.functions;

import com.torneno.core.API;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Value;
import com.torneno.integration.object.OutboundIntegrationDefinitionDefault;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.ExtendedDataTypeProvider;

public class OutboundIntegrationDefinitionDefaultFunction extends PublicFunction {


    private static final String FN_NAME = "integrationdesigner_defaultOutboundIntegrationDefinition_appian_internal";

    public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

    private final ExtendedDataTypeProvider datatypeProvider;

    public OutboundIntegrationDefinitionDefaultFunction(ExtendedDataTypeProvider datatypeProvider) {
        this.datatypeProvider = datatypeProvider;
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) {
        // The argument range is zero to zero, so a call with any arguments is rejected.
        check(value, 0, 0);
        // The default is rebuilt from the provider on every call rather than being held in a
        // field.
        TypedValue outboundIntegrationDefinitionTv = OutboundIntegrationDefinitionDefault.getDefaultDefinition(datatypeProvider).toTypedValue();
        return API.typedValueToValue(outboundIntegrationDefinitionTv);
    }
}
