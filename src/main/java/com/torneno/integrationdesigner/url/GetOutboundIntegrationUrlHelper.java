package com.torneno.integrationdesigner.url;

import com.torneno.core.data.Variant;
import com.torneno.core.expr.portable.Type;

public final class GetOutboundIntegrationUrlHelper {
  /**
   * Private constructor keeps this static helper from being instantiated.
   */
  private GetOutboundIntegrationUrlHelper(){};
  
  // Wraps the path in quotes, doubling any embedded quotes as an expression string literal requires
  public static String getRelativePathAsEscapedExpressionString(final String relativePath) {
    return '"' + relativePath.replace("\"",  "\"\"") + '"';
  }

  public static boolean isExpression(final Object expressionableValue) {
    // Null yields false; any non-null argument is cast to Variant, so other object types throw
    // ClassCastException.
    return expressionableValue != null && Type.EXPRESSION.equals(((Variant) expressionableValue).getType());
  }

}
