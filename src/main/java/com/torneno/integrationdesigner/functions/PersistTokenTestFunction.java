/*
 * Writes a supplied access token into a connected system's stored credentials, choosing which
 * service calls to make from an auth-type label. All three arguments are read as strings. A label
 * that matches none of the branches makes no call. A missing connected system surfaces as an
 * unchecked exception; otherwise the function returns null.
 */
package com.torneno.integrationdesigner.functions;

import com.torneno.connectedsystems.ConnectedSystemExternalSystemService;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Value;
import com.torneno.exceptions.ObjectNotFoundException;

public class PersistTokenTestFunction extends Function {

    private static final long serialVersionUID = 1L;
    public static final String FN_NAME = "persistTokenTestFunction";

    public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
    /**
     * These are the keyword names for the three positional arguments, in the same order that eval
     * reads them.
     */
    private static final String[] KEYWORDS = { "authType", "connectedSystemUuid", "accessToken" };
    /**
     * This constant expiration string is used both for the user token and for the stored system
     * expiration.
     */
    private static final String EXPIRES_IN = "Fri Jan 01 00:00:00 GMT 2099";
    private transient ConnectedSystemExternalSystemService connectedSystemExternalSystemService;

    public PersistTokenTestFunction(ConnectedSystemExternalSystemService connectedSystemExternalSystemService) {
        this.connectedSystemExternalSystemService = connectedSystemExternalSystemService;
        setKeywords(KEYWORDS);
    }

    @Override
    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) {
        check(value, 3, 3);
        final String authType = value[0].getValue().toString();
        final String connectedSystemUuid = value[1].getValue().toString();
        final String accessToken = value[2].getValue().toString();

        try {
            if ("OAuth 2.0".equals(authType)) {
                // The user-token path also stores a fixed refresh-token string alongside the
                // access token.
                connectedSystemExternalSystemService.persistToken(connectedSystemUuid, accessToken, EXPIRES_IN, "testRefreshToken");
            } else if ("OAuth Client Credentials Grant".equals(authType)) {
                connectedSystemExternalSystemService.persistSystemToken(connectedSystemUuid, accessToken);
            } else if ("Google Service Account".equals(authType)) {
                // This branch stores the token and then a separate expiration, unlike the client
                // credentials branch, which stores only the token.
                connectedSystemExternalSystemService.persistSystemToken(connectedSystemUuid, accessToken);
                connectedSystemExternalSystemService.persistSystemExpiration(connectedSystemUuid, EXPIRES_IN);
            }

            return null;
        } catch (ObjectNotFoundException e) {
            // ObjectNotFoundException is wrapped so that eval does not have to declare a checked
            // exception.
            throw new RuntimeException(e);
        }
    }
}
