/*
 * Has the same one-argument shape as the EncryptionService variant, but it encrypts through the
 * injected InternalEncryptionService and extends Function rather than PublicFunction.
 */
package com.torneno.integrationdesigner.functions;

import com.torneno.core.API;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Value;
import com.torneno.encryption.InternalEncryptionService;

/**
 * Function to encrypt a string literal and convert it to an EncryptedValue using the INTERNAL
 * InternalEncryptionService.
 */
public class StringLiteralToInternalEncryptedValueFunction extends Function {
    private final InternalEncryptionService encryptionService;
    private static final long serialVersionUID = 1L;
    static final String FN_NAME = "stringliteraltointernalencryptedvalue";

    public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

    public StringLiteralToInternalEncryptedValueFunction(InternalEncryptionService encryptionService) {
        this.encryptionService = encryptionService;
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) {
        // Exactly one argument is accepted.
        check(value, 1, 1);
        // The argument must hold string storage, because it is cast directly.
        String stringValue = (String) value[0].getValue();
        // The encrypted typed value is converted into an expression Value before it is returned.
        return API.typedValueToValue(encryptionService.encrypt(stringValue));
    }
}
