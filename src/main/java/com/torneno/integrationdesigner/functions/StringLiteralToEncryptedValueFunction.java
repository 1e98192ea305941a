/*
 * Exposes a one-argument expression function that encrypts a string through the injected
 * EncryptionService. The typed value that comes back is converted into an expression value before
 * it is returned.
 */
package com.torneno.integrationdesigner.functions;

import com.torneno.core.API;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.encryption.EncryptionService;

/**
 * Function to encrypt a string literal and convert it to an EncryptedValue using the PUBLIC
 * EncryptionService.
 */
public class StringLiteralToEncryptedValueFunction extends PublicFunction {
    private final EncryptionService encryptionService;
    private static final long serialVersionUID = 1L;
    static final String FN_NAME = "stringliteraltoencryptedvalue_appian_internal";

    public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

    public StringLiteralToEncryptedValueFunction(EncryptionService encryptionService) {
        this.encryptionService = encryptionService;
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
        // The argument range is one to one, so exactly one argument is accepted.
        check(value, 1, 1);
        // The argument must hold string storage, because it is cast directly.
        String stringValue = (String) value[0].getValue();
        // encrypt returns a typed value, which is converted back into a Value for the expression
        // engine.
        return API.typedValueToValue(encryptionService.encrypt(stringValue));
    }
}
