// Stand-in for the platform's selection context: the evaluation context a selection runs under.
package com.torneno.object.selector;

import com.torneno.core.expr.AppianScriptContext;

public class SelectContext {
  private final AppianScriptContext scriptContext;

  public SelectContext(AppianScriptContext scriptContext) {
    this.scriptContext = scriptContext;
  }
}
