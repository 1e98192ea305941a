/*
 * Returns, as a string, the host name an expression should use to reach the machine running this
 * container. That is the Docker host alias when DNS can resolve it, otherwise localhost. The
 * arguments are ignored, and each call repeats the lookup.
 */
package com.torneno.integrationdesigner.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class GetContainerHostFunction extends Function {
    private static final long serialVersionUID = 1L;
    private static final String FN_NAME = "getContainerHost";
    public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);
    private static final String DOCKER_DNS_NAME= "host.docker.internal";

    @Override

    public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException {
        return Type.STRING.valueOf(hostMachineName());
    }

    /**
     * Helper method to determine the container host's name
     * @return the docker host name if it resolves, otherwise "localhost"
     */
    private String hostMachineName() {
        try {
            // The resolved address is thrown away; the call only tests whether the name resolves,
            // and an UnknownHostException selects the fallback.
            InetAddress.getByName(DOCKER_DNS_NAME);
            return DOCKER_DNS_NAME;
        } catch (UnknownHostException e){
            return "localhost";
        }
    }
}
