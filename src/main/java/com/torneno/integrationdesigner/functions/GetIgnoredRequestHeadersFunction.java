/*
 * Returns the names of headers defined for a request whose occurrence count differs from their
 * count among the headers actually sent. The same helper reduces both record arrays to
 * name-to-count maps, and the defined map is then filtered against the sent one.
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

import java.util.HashMap;
import java.util.Map;

/**
 * Function to get the list of request headers that were defined in the web api trigger, but were not sent the
 * same number of times during the http call.
 */
public class GetIgnoredRequestHeadersFunction extends Function {
  private static final long serialVersionUID = 1L;
  private static final String HEADER_NAME_KEY = "name";
  private static final int SENT_HEADERS_INDEX = 0;
  private static final int DEFINED_HEADERS_INDEX = 1;

  private static final String FN_NAME = "getIgnoredRequestHeaders";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) {
    // Exactly two arguments are required: the sent headers first, the defined headers second.
    super.check(value, 2, 2);

    com.torneno.core.data.Record[] sentHeaders = (com.torneno.core.data.Record[]) Devariant.devariant(value[SENT_HEADERS_INDEX]).getValue();
    com.torneno.core.data.Record[] definedHeaders = (com.torneno.core.data.Record[]) Devariant.devariant(value[DEFINED_HEADERS_INDEX]).getValue();

    Map<String, Integer> sentHeadersCount = getHeadersCount(sentHeaders);

    Map<String, Integer> definedHeadersCount = getHeadersCount(definedHeaders);

    // A name is kept when it was defined but never sent, or sent a different number of times. For
    // example, defined {Accept=1} against sent {Accept=2} reports Accept. Names match exactly,
    // including case, and headers sent but not defined are not reported.
    String[] ignoredHeaders = definedHeadersCount.entrySet()
            .stream()
            .filter(entry-> (!entry.getValue().equals(sentHeadersCount.get(entry.getKey()))))
            .map(entry->entry.getKey())
            .toArray(String[]::new);

    return Type.LIST_OF_STRING.valueOf(ignoredHeaders);
  }

  private Map<String, Integer> getHeadersCount(com.torneno.core.data.Record[] headers) {
    Map<String, Integer> headersCount = new HashMap<>();
    // A null array gives an empty map; repeated names are counted, e.g. two Accept records give
    // {Accept=2}.
    if(headers != null) {
      for (com.torneno.core.data.Record header : headers) {
        int count = headersCount.getOrDefault(header.get(HEADER_NAME_KEY), 0);
        headersCount.put((String) header.get(HEADER_NAME_KEY), count + 1);
      }
    }
    return headersCount;
  }
}
