// Stand-in for the platform's type id constants; each equals the matching Type's id.
package com.torneno.type;

import com.torneno.core.expr.portable.Type;

public final class AppianTypeLong {
  public static final Long STRING = Type.STRING.getTypeId();
  public static final Long DICTIONARY = Type.DICTIONARY.getTypeId();
  public static final Long OUTBOUND_INTEGRATION = Type.OUTBOUND_INTEGRATION.getTypeId();

  private AppianTypeLong() {
  }
}
