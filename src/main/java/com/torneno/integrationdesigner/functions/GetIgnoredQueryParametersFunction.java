/*
 * Compares the query parameters sent in an HTTP request with those defined for it, and returns the
 * names of defined parameters whose occurrence count differs. The URI comes from the request line
 * and its query string is parsed into pairs. Both sides are tallied into name-to-count maps, and
 * the defined map is then filtered against the sent one.
 */
package com.torneno.integrationdesigner.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.fn.ref.Devariant;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.log4j.Logger;

/**
 * Function to get the list of query parameters that were defined in the web api trigger, but were not sent the
 * same number of times during the http call.
 */
public class GetIgnoredQueryParametersFunction extends Function {
  private static final Logger LOG = Logger.getLogger(GetIgnoredQueryParametersFunction.class);
  private static final long serialVersionUID = 1L;
  private static String QUERY_PARAM_NAME_KEY = "name";
  private static String REQUEST_LINE_SPLITTER = " ";
  private static int REQUEST_LINE_INDEX = 0;
  private static int DEFINED_QUERY_PARAM_INDEX = 1;
  private static int REQUEST_URI_INDEX = 1;

  private static final String FN_NAME = "getIgnoredQueryParameters";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) {
    // Exactly two arguments are required: the request line first, then the defined parameter
    // records.
    super.check(value, 2, 2);

    String requestLine = (String) Devariant.devariant(value[REQUEST_LINE_INDEX]).getValue();
    // A null or empty request line yields an empty list, so nothing is reported as ignored.
    if(StringUtils.isEmpty(requestLine)) {
      return Type.LIST_OF_STRING.valueOf(new String[]{});
    }
    // Takes the second space-separated token, e.g. "GET /api/x?a=1&a=2 HTTP/1.1" gives
    // "/api/x?a=1&a=2".
    String requestUri = requestLine.split(REQUEST_LINE_SPLITTER)[REQUEST_URI_INDEX];
    List<NameValuePair> sentQueryParameters;
    try {
      sentQueryParameters = URLEncodedUtils.parse(new URI(requestUri), StandardCharsets.UTF_8.displayName());
    } catch (URISyntaxException e) {
      LOG.error("Failed to build a URI from the request uri: "+requestUri, e);
      throw new RuntimeException(e);
    }

    // Tallies repeats, e.g. the query a=1&a=2&b=3 gives {a=2, b=1}.
    Map<String, Integer> sentQueryParamCount = new HashMap<>();
    for (NameValuePair pair : sentQueryParameters) {
      int count = sentQueryParamCount.getOrDefault(pair.getName(), 0);
      sentQueryParamCount.put(pair.getName(), count + 1);
    }

    com.torneno.core.data.Record[] definedQueryParameters = (com.torneno.core.data.Record[]) Devariant.devariant(value[DEFINED_QUERY_PARAM_INDEX]).getValue();

    Map<String, Integer> definedQueryParamCount = new HashMap<>();
    // A null defined list leaves this map empty, so the result is then empty.
    if(definedQueryParameters != null) {
      for (com.torneno.core.data.Record parameter : definedQueryParameters) {
        int count = definedQueryParamCount.getOrDefault(parameter.get(QUERY_PARAM_NAME_KEY), 0);
        definedQueryParamCount.put((String) parameter.get(QUERY_PARAM_NAME_KEY), count + 1);
      }
    }

    // A name is reported when its defined count differs from its sent count, including when it was
    // never sent, because the lookup then gives null, which equals no Integer. For example,
    // defined {a=1, b=1} against sent {a=2} reports both a and b. Names that were sent but not
    // defined are never reported, and output order follows HashMap iteration.
    String[] ignoredQueryParameters = definedQueryParamCount.entrySet()
            .stream()
            .filter(entry -> !hasSameCount(entry, sentQueryParamCount))
            .map(entry -> entry.getKey())
            .toArray(String[]::new);

    return Type.LIST_OF_STRING.valueOf(ignoredQueryParameters);
  }

  private boolean hasSameCount(Map.Entry<String, Integer> entry, Map<String, Integer> sentQueryParamCount) {
    return entry.getValue().equals(sentQueryParamCount.get(entry.getKey()));
  }

}
