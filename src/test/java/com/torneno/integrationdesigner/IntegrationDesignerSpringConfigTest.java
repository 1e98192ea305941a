/*
 * Checks that the module's context starts and that each of its two function suppliers, fetched by
 * bean name, returns a function for every id it should serve. Ten ids are checked against the main
 * supplier and three against the test supplier. An unregistered id must come back from the main
 * supplier as null, not as an exception.
 */
package com.torneno.integrationdesigner;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.torneno.core.expr.Domain;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.integrationdesigner.functions.FindDocumentTokenFunction;
import com.torneno.integrationdesigner.functions.GetContainerHostFunction;
import com.torneno.integrationdesigner.functions.GetIgnoredQueryParametersFunction;
import com.torneno.integrationdesigner.functions.GetIgnoredRequestHeadersFunction;
import com.torneno.integrationdesigner.functions.GetOutboundIntegrationDefinitionFunction;
import com.torneno.integrationdesigner.functions.GetOutboundIntegrationRuntimeUrlFunction;
import com.torneno.integrationdesigner.functions.GetOutboundIntegrationUrlFunction;
import com.torneno.integrationdesigner.functions.HttpFormPartCheckValueFunction;
import com.torneno.integrationdesigner.functions.OutboundIntegrationDefinitionDefaultFunction;
import com.torneno.integrationdesigner.functions.ParseOpenApiIntegrationRelativePathFunction;
import com.torneno.integrationdesigner.functions.PersistTokenTestFunction;
import com.torneno.integrationdesigner.functions.StringLiteralToEncryptedValueFunction;
import com.torneno.integrationdesigner.functions.StringLiteralToInternalEncryptedValueFunction;

import org.junit.jupiter.api.Test;

class IntegrationDesignerSpringConfigTest {

  @Test
  void contextStartsAndEachSupplierHoldsItsFunctions() {
    // The first use of ModuleContext runs its static initializer and builds the context, so a
    // startup failure shows up as an error in this test.
    FunctionSupplier functions = ModuleContext.CONTEXT.getBean("outboundIntegrationFunctions", FunctionSupplier.class);
    for (Id id : new Id[] {OutboundIntegrationDefinitionDefaultFunction.FN_ID, GetOutboundIntegrationDefinitionFunction.FN_ID,
        StringLiteralToEncryptedValueFunction.FN_ID, StringLiteralToInternalEncryptedValueFunction.FN_ID,
        GetOutboundIntegrationRuntimeUrlFunction.FN_ID, GetOutboundIntegrationUrlFunction.FN_ID, HttpFormPartCheckValueFunction.FN_ID,
        GetIgnoredRequestHeadersFunction.FN_ID, GetIgnoredQueryParametersFunction.FN_ID, ParseOpenApiIntegrationRelativePathFunction.FN_ID}) {
      // The id is the failure message, which names the missing function.
      assertNotNull(functions.getFunction(id), id.toString());
    }
    // The test-only functions are looked up in a separate supplier bean.
    FunctionSupplier testFunctions = ModuleContext.CONTEXT.getBean("testOutboundIntegrationFunctionSupplier", FunctionSupplier.class);
    for (Id id : new Id[] {GetContainerHostFunction.FN_ID, PersistTokenTestFunction.FN_ID, FindDocumentTokenFunction.FN_ID}) {
      assertNotNull(testFunctions.getFunction(id), id.toString());
    }
    // An id in the SYS domain with no function behind it. ModuleContext.function depends on this
    // null to move on to the next supplier.
    assertNull(functions.getFunction(new Id(Domain.SYS, "noSuchFunction")));
  }
}
