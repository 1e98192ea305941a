package com.torneno.integrationdesigner.functions;

import com.torneno.connectedsystems.http.converter.RuleInputDictionaryConverter;
import com.torneno.connectedsystems.http.execution.URIHelper;
import com.torneno.connectedsystems.http.truncate.DisplayStringTruncater;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.AppianScriptContextBuilder;
import com.torneno.core.expr.AppianScriptEngine;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.bind.AppianBindings;
import com.torneno.core.expr.exceptions.ScriptException;
import com.torneno.core.expr.fn.PublicFunction;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.integrationdesigner.url.GetOutboundIntegrationUrlHelper;

import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This function will get an Outbound Integration's runtime URL.
 */
public class GetOutboundIntegrationRuntimeUrlFunction extends PublicFunction {
  public static final String FN_NAME = "getoutboundintegrationruntimeurl_appian_internal";
  private static final String[] KEYWORDS = {
          "baseUrl",
          "relativePath",
          "expressionableUrl",
          "ruleInputs"
  };
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

  private final static Logger LOG = LoggerFactory.getLogger(GetOutboundIntegrationRuntimeUrlFunction.class);

  private static final int BASE_URL_INDEX = 0;
  private static final int RELATIVE_PATH_INDEX = 1;
  private static final int EXPRESSIONABLE_URL_INDEX = 2;
  private static final int RULE_INPUTS_INDEX = 3;
  private static final int MAX_RUNTIME_URL_LEN = 2500;

  private static final long serialVersionUID = 1L;

  public GetOutboundIntegrationRuntimeUrlFunction(){
    setKeywords(KEYWORDS);
  }

  /**
   * @param evalPath
   * @param value  baseUrl, relativePath, expressionableUrl and ruleInputs
   * @param scriptContext
   * @return the evaluated runtime URL, truncated to the maximum length, or null
   *
   * If baseUrl and relativePath are null and expressionableUrl is not, the expressionableUrl is evaluated.
   * If expressionableUrl is null and baseUrl or relativePath is not, the relativePath is evaluated and
   * appended to the baseUrl.
   * Every other combination returns null.
   */
  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext scriptContext) throws ScriptException {
    Object expressionableValue;
    String baseUrl = "";

    boolean isBaseUrlNull = value[BASE_URL_INDEX].isNull();
    boolean isRelativePathNull = value[RELATIVE_PATH_INDEX].isNull();
    boolean isExpressionableUrlNull = value[EXPRESSIONABLE_URL_INDEX].isNull();

    // if baseUrl and relativePath are null but expressionableUrl is not, runtime url is expressionableUrl
    if(isBaseUrlNull && isRelativePathNull && !isExpressionableUrlNull) {
      expressionableValue = value[EXPRESSIONABLE_URL_INDEX].getValue();
    }
    else if (!(isBaseUrlNull && isRelativePathNull) && isExpressionableUrlNull) {
      // A null baseUrl stays empty, so the evaluated relative path is then the whole URL.
      baseUrl = isBaseUrlNull ? baseUrl : (String)value[BASE_URL_INDEX].getValue();
      expressionableValue = value[RELATIVE_PATH_INDEX].getValue();
    }else{
      return Type.STRING.nullValue();
    }

    // The relative path, or the expressionable URL, is evaluated as an expression before it is
    // joined to the base.
    Value<?> evalRelativePath = evaluateExpressionableUrl(value[RULE_INPUTS_INDEX], scriptContext, expressionableValue);

    String runtimeUrl = getRuntimeUrl(baseUrl, evalRelativePath, scriptContext);
    // Results longer than 2500 characters are truncated for display; shorter ones, and a path that
    // evaluates to null, are returned unchanged.
    if(runtimeUrl != null && runtimeUrl.length()>MAX_RUNTIME_URL_LEN){
      return Type.STRING.valueOf(DisplayStringTruncater.truncateToMaxLen(runtimeUrl, MAX_RUNTIME_URL_LEN));
    }
    return Type.STRING.valueOf(runtimeUrl);
  }

  private Value<?> evaluateExpressionableUrl(Value ruleInputs, AppianScriptContext scriptContext, Object expressionableValue)
      throws ScriptException {
    // A null value becomes the empty string. Plain text is escaped into a string-literal
    // expression so that it evaluates back to itself.
    String expression = expressionableValue==null?"":Type.STRING.castStorage((Value) expressionableValue, scriptContext);
    String expressionString = GetOutboundIntegrationUrlHelper.getRelativePathAsEscapedExpressionString(expression);
    Dictionary ruleInputDictionary = Dictionary.empty().getValue();

    // A fresh context that shares only the service context, so that rule input bindings stay local
    // to this evaluation.
    AppianScriptContext scriptContextWithBindings = AppianScriptContextBuilder.init().serviceContext(scriptContext.getServiceContext()).build();
    // Only real expressions are evaluated unescaped with the rule inputs bound. Literal paths keep
    // the escaped form and an empty dictionary.
    if (GetOutboundIntegrationUrlHelper.isExpression(expressionableValue)) {
      expressionString = expression;
      ruleInputDictionary = Type.DICTIONARY.castStorage(ruleInputs, scriptContext);
      AppianBindings bindings = RuleInputDictionaryConverter.convertRuleInputDictionaryToBindings(ruleInputDictionary);
      scriptContextWithBindings.setBindings(bindings, scriptContext.getScope());
    }

    AppianScriptEngine scriptEngine = AppianScriptEngine.get();
    Value<?> evaluatedExpression;
    // An empty rule input dictionary falls back to the caller's own context, even for an
    // expression.
    if(ruleInputDictionary.size()>0) {
      evaluatedExpression = scriptEngine.eval(expressionString, scriptContextWithBindings);
    } else{
      evaluatedExpression = scriptEngine.eval(expressionString, scriptContext);
    }
    return evaluatedExpression;
  }

  private String getRuntimeUrl(String baseUrlValue, Value<?> evalRelativePath, AppianScriptContext scriptContext) {
    String runtimeUrlResult;
    // With no base URL the evaluated value is used as the whole URL.
    if(baseUrlValue.isEmpty()){
      runtimeUrlResult = Type.STRING.castStorage(evalRelativePath, scriptContext);
    }else{
      URL runtimeUrl = getRuntimeUrlWithBaseUrl(baseUrlValue, evalRelativePath, scriptContext);
      runtimeUrlResult = runtimeUrl.toString();
    }
    return runtimeUrlResult;
  }

  private URL getRuntimeUrlWithBaseUrl(String baseUrlValue, Value<?> evalRelativePath, AppianScriptContext scriptContext) {
    try {
      // A result that cannot form a URL is rethrown unchecked.
      return new URL(URIHelper.appendPathToBaseUrl(baseUrlValue, Type.STRING.castStorage(evalRelativePath, scriptContext)));
    } catch (MalformedURLException e) {
      throw new RuntimeException(e);
    }
  }
}
