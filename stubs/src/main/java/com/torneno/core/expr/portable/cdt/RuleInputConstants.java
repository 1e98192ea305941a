// Stand-in for the platform's rule input type constants.
package com.torneno.core.expr.portable.cdt;

import com.torneno.core.expr.portable.Type;

import javax.xml.namespace.QName;

public final class RuleInputConstants {
  public static final QName QNAME = Type.RULE_INPUT.getQName();

  private RuleInputConstants() {
  }
}
