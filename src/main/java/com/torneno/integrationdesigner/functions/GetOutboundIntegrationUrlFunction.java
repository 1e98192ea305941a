/*
 * Builds, as an expression value, the text of an expression that yields an outbound integration
 * URL from a base URL and a relative path. A relative path that is already an expression is kept
 * as it is. Otherwise GetOutboundIntegrationUrlHelper turns it into an escaped expression string.
 * formatUrl then joins the path to the quoted base URL with the & concatenation operator.
 */
package com.torneno.integrationdesigner.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.integrationdesigner.url.GetOutboundIntegrationUrlHelper;

/**
 * This function will get the url of an Outbound Integration's method.
 */
public class GetOutboundIntegrationUrlFunction extends PublicFunction {

  public static final String FN_NAME = "getoutboundintegrationurl_appian_internal";

  private static final String[] KEYWORDS = {
          "baseUrl",
          "relativePath"
  };

  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

  private static final String URL_FORMAT_BASE_AND_RELATIVE_PATH = "\"%s\" & %s";
  private static final String URL_FORMAT_JUST_BASE = "\"%s\" & \"\"";

  private static final int BASE_URL_INDEX = 0;
  private static final int RELATIVE_PATH_INDEX = 1;

  private static final long serialVersionUID = 1L;

  public GetOutboundIntegrationUrlFunction(){
    setKeywords(KEYWORDS);
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext scriptContext) {
    super.check(value, 2, 2);
    boolean isBaseUrlNull = value[BASE_URL_INDEX].isNull();
    boolean isRelativePathNull = value[RELATIVE_PATH_INDEX].isNull();

    // When both arguments are null, the result is a null string rather than an expression.
    if (isBaseUrlNull && isRelativePathNull) {
      return Type.STRING.nullValue();
    }

    String baseUrl = Type.STRING.castStorage(value[BASE_URL_INDEX], scriptContext);
    Value relativePathValue = (Value) value[RELATIVE_PATH_INDEX].getValue();

    // A null inner value is treated as an empty path before escaping.
    String relativePath = relativePathValue == null ? ""
            : Type.STRING.castStorage(relativePathValue, scriptContext);
    String relativePathString;

    if (GetOutboundIntegrationUrlHelper.isExpression(relativePathValue)) {
      relativePathString = relativePath;
    } else {
      relativePathString = GetOutboundIntegrationUrlHelper.getRelativePathAsEscapedExpressionString(relativePath);
    }

    String url = formatUrl(baseUrl, isBaseUrlNull, isRelativePathNull, relativePathString);

    return Type.EXPRESSION.valueOf(url);
  }

  private String formatUrl(String baseUrl, boolean isBaseUrlNull, boolean isRelativePathNull, String relativePathString) {
    if (!isBaseUrlNull && !isRelativePathNull) {
      return String.format(URL_FORMAT_BASE_AND_RELATIVE_PATH, baseUrl, relativePathString);
    } else if (!isBaseUrlNull) {
      return String.format(URL_FORMAT_JUST_BASE, baseUrl);
    } else {
      // Only the relative path is present here, so it is returned alone, with no base prefix.
      return relativePathString;
    }
  }

}
