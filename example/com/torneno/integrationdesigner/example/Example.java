/*
 * Starts the module's Spring context with its test configuration, then runs one integration
 * through it from start to finish. It fetches the outbound integration function supplier by bean
 * name and evaluates the URL function. It turns a request dictionary into a definition through the
 * object type, saves it, and reads it back by UUID through the definition function. The metrics
 * period property is set before the context is built. The sleep reuses the same constant, so the
 * two CSV files under logs are printed only after more than one period has passed.
 */
package com.torneno.integrationdesigner.example;

import com.torneno.core.data.Dictionary;
import com.torneno.core.data.Variant;
import com.torneno.core.expr.AppianScriptContextBuilder;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.integrationdesigner.IntegrationDesignerSpringConfig;
import com.torneno.integrationdesigner.OutboundIntegrationObjectType;
import com.torneno.integrationdesigner.TestIntegrationDesignerSpringConfig;
import com.torneno.integrationdesigner.functions.GetOutboundIntegrationDefinitionFunction;
import com.torneno.integrationdesigner.functions.GetOutboundIntegrationUrlFunction;
import com.torneno.object.action.create.ObjectSaveResult;
import com.torneno.services.ServiceContextFactory;
import com.torneno.type.cdt.OutboundIntegrationDefinition;

import java.nio.file.Files;
import java.nio.file.Path;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Starts the module as the platform does, calls two of its functions, saves one integration and
 * shows the metrics files after one logging period.
 */
public final class Example {
  /**
   * Two seconds. It goes into the system property and also sets the sleep, which waits one second
   * longer than this (3000 ms in total).
   */
  private static final long METRICS_PERIOD_MS = 2000;

  public static void main(String[] args) throws Exception {
    // Must run before the next line, because an AnnotationConfigApplicationContext built from
    // classes creates its beans inside its constructor.
    System.setProperty("integration.metrics.period.ms", String.valueOf(METRICS_PERIOD_MS));
    // The same pair of configurations that ModuleContext uses. try-with-resources closes the
    // context and its singletons after the files are printed.
    try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(
        IntegrationDesignerSpringConfig.class, TestIntegrationDesignerSpringConfig.class)) {
      // Fetched by name because the context holds more than one FunctionSupplier bean.
      FunctionSupplier functions = context.getBean("outboundIntegrationFunctions", FunctionSupplier.class);
      // Every function call below runs with the administrator service context.
      var scriptContext = AppianScriptContextBuilder.init().serviceContext(ServiceContextFactory.getAdministratorServiceContext()).build();

      // The arguments are the base URL text and the relative path wrapped in a Variant. A text
      // path comes back as an expression that joins the two quoted literals with &.
      Value url = functions.getFunction(GetOutboundIntegrationUrlFunction.FN_ID).eval(new EvalPath(), new Value[] {
          Type.STRING.valueOf("https://api.example.com"),
          Type.VARIANT.valueOf(new Variant(Type.STRING.valueOf("/pets")))}, scriptContext);
      System.out.println("URL expression: " + url);

      OutboundIntegrationObjectType objectType = context.getBean(OutboundIntegrationObjectType.class);
      // Holds only the name, parent id and nested HTTP parameters. objectFromTv fills the
      // remaining fields from the default definition.
      Value request = Type.DICTIONARY.valueOf(new Dictionary()
          .put("name", Type.STRING.valueOf("Get Pets"))
          .put("parent", Type.LONG.valueOf(1L))
          .put("parameters", Type.DICTIONARY.valueOf(new Dictionary()
              .put("method", Type.STRING.valueOf("GET"))
              .put("relativePath", Type.STRING.valueOf("/pets")))));
      OutboundIntegrationDefinition definition = objectType.objectFromTv(request.toTypedValue());
      // The UUID stays the same when this integration is saved again, while each save gives a new
      // object id.
      ObjectSaveResult saved = objectType.save(definition);
      System.out.println("Saved integration " + saved.getUuid() + " as object " + saved.getId());

      // Only the UUID is passed, so the current version is read. An Integer second argument would
      // select an earlier version.
      Value read = functions.getFunction(GetOutboundIntegrationDefinitionFunction.FN_ID).eval(new EvalPath(), new Value[] {
          Type.STRING.valueOf(saved.getUuid())}, scriptContext);
      System.out.println("Read back: " + read);

      // Waits 3000 ms. Files.readString throws NoSuchFileException if a file has not been written
      // yet.
      Thread.sleep(METRICS_PERIOD_MS + 1000);
      // Both paths are resolved against the working directory.
      for (String file : new String[] {"logs/integration_metrics.csv", "logs/integration_aggregated_metrics.csv"}) {
        System.out.println(file + ":\n" + Files.readString(Path.of(file)));
      }
    }
  }
}
