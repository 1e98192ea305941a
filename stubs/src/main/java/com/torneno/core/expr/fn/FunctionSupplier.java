// Stand-in for the platform's supplier that registers functions by id with the expression engine.
package com.torneno.core.expr.fn;

import com.torneno.core.expr.Id;

import java.util.Map;

public class FunctionSupplier {
  private final Map<Id, Function> functions;

  public FunctionSupplier(Map<Id, Function> functions) {
    this.functions = functions;
  }

  /** Host side: the engine's lookup of a function by its id. */
  public Function getFunction(Id id) {
    return functions.get(id);
  }
}
