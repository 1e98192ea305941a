// Stand-in for the platform's base class of functions that designers may call.
package com.torneno.core.expr.fn;

public abstract class PublicFunction extends Function {
  private static final long serialVersionUID = 1L;
}
