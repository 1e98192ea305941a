/*
 * Adds three more expression functions for container host, token persistence and document token
 * lookup, exposed through a separate FunctionSupplier keyed by FN_ID. Only the token-persisting
 * function is a Spring bean, because it needs ConnectedSystemExternalSystemService from the
 * imported ConnectedSystemServiceSpringConfig.
 */
package com.torneno.integrationdesigner;

import com.torneno.connectedsystems.ConnectedSystemExternalSystemService;
import com.torneno.connectedsystems.ConnectedSystemServiceSpringConfig;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.integrationdesigner.functions.FindDocumentTokenFunction;
import com.torneno.integrationdesigner.functions.GetContainerHostFunction;
import com.torneno.integrationdesigner.functions.PersistTokenTestFunction;
import com.torneno.integrationdesigner.functions.helpers.test.DocTokenFinder;
import com.google.common.collect.ImmutableMap;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import(ConnectedSystemServiceSpringConfig.class)
public class TestIntegrationDesignerSpringConfig {

    /**
     * This is a bean so that Spring can inject the external system service into it.
     */
    @Bean
    public PersistTokenTestFunction persistTokenTestFunction(ConnectedSystemExternalSystemService connectedSystemExternalSystemService) {
        return new PersistTokenTestFunction(connectedSystemExternalSystemService);
    }

    @Bean
    public FunctionSupplier testOutboundIntegrationFunctionSupplier(PersistTokenTestFunction persistTokenTestFunction) {

        // ImmutableMap.of throws IllegalArgumentException on duplicate keys, so the three FN_ID
        // values must differ. GetContainerHostFunction and FindDocumentTokenFunction are built
        // directly here, and the DocTokenFinder belongs only to this supplier.
        return new FunctionSupplier(
                ImmutableMap.of(GetContainerHostFunction.FN_ID, new GetContainerHostFunction(),
                        PersistTokenTestFunction.FN_ID, persistTokenTestFunction,
                        FindDocumentTokenFunction.FN_ID, new FindDocumentTokenFunction(new DocTokenFinder()))
        );
    }
}
