// Stand-in for the platform's LabelValue type: a label and its values, as object selectors use it.
package com.torneno.type.system;

import com.torneno.core.expr.portable.Type;

import javax.xml.namespace.QName;

public final class LabelValue {
  public static final QName QNAME = Type.LABEL_VALUE.getQName();

  private LabelValue() {
  }
}
