/*
 * Builds one Spring context from the module and test configurations when the class is first used,
 * and shares it with every test in the JVM. The helpers find a function in whichever
 * FunctionSupplier bean has it and evaluate it with an administrator script context.
 */
package com.torneno.integrationdesigner;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.AppianScriptContextBuilder;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.FunctionSupplier;
import com.torneno.core.expr.portable.Value;
import com.torneno.services.ServiceContextFactory;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/** The module started as the platform starts it, shared by the tests of one JVM. */
public final class ModuleContext {
  /**
   * Built in the static initializer and never closed, so beans and any state they hold carry over
   * between test classes.
   */
  public static final AnnotationConfigApplicationContext CONTEXT =
      new AnnotationConfigApplicationContext(IntegrationDesignerSpringConfig.class, TestIntegrationDesignerSpringConfig.class);

  private ModuleContext() {
  }

  public static AppianScriptContext scriptContext() {
    // Built again on every call, using the administrator service context.
    return AppianScriptContextBuilder.init().serviceContext(ServiceContextFactory.getAdministratorServiceContext()).build();
  }

  /** The function as the expression engine finds it, in either supplier of the module. */
  public static Function function(Id id) {
    // Suppliers are tried in map order and the first non-null match wins. If no supplier knows the
    // id, the result is null.
    for (FunctionSupplier supplier : CONTEXT.getBeansOfType(FunctionSupplier.class).values()) {
      if (supplier.getFunction(id) != null) {
        return supplier.getFunction(id);
      }
    }
    return null;
  }

  public static Value eval(Id id, Value... args) throws ScriptException {
    // An unknown id gives a NullPointerException here, not a ScriptException.
    return function(id).eval(new EvalPath(), args, scriptContext());
  }

  public static <T> T bean(Class<T> type) {
    return CONTEXT.getBean(type);
  }
}
