// Stand-in for the platform's expression function base class.
package com.torneno.core.expr.fn;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.portable.Value;

import java.io.Serializable;

public abstract class Function implements Serializable {
  private static final long serialVersionUID = 1L;
  private String[] keywords;

  public abstract Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) throws ScriptException;

  /** Refuses a call whose argument count is outside min..max. */
  public void check(Value[] value, int min, int max) {
    int count = value == null ? 0 : value.length;
    if (count < min || count > max) {
      throw new IllegalArgumentException(getClass().getSimpleName() + " takes " + min + " to " + max + " arguments, not " + count);
    }
  }

  public void setKeywords(String[] keywords) {
    this.keywords = keywords;
  }
}
