// Stand-in for the platform's converter of a rule input dictionary into expression bindings.
package com.torneno.connectedsystems.http.converter;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.bind.AppianBindings;

public final class RuleInputDictionaryConverter {
  private RuleInputDictionaryConverter() {
  }

  /** Binds each key as ri!key. */
  public static AppianBindings convertRuleInputDictionaryToBindings(Dictionary ruleInputs) {
    AppianBindings bindings = new AppianBindings();
    ruleInputs.asMap().forEach((name, value) -> bindings.set("ri!" + name, value));
    return bindings;
  }
}
