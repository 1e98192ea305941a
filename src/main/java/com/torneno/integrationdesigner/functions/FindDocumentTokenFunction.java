/*
 * Exposes an expression function that takes a tree and a search text, hands the search to the
 * injected DocTokenFinder, and returns the token it finds as a string, or an empty string when the
 * finder's Optional is empty.
 */
package com.torneno.integrationdesigner.functions;

import com.torneno.core.expr.AppianScriptContext;
import com.torneno.core.expr.Domain;
import com.torneno.core.expr.EvalPath;
import com.torneno.core.expr.Id;
import com.torneno.core.expr.fn.Function;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.integrationdesigner.functions.helpers.test.DocTokenFinder;

import java.util.Optional;

/**
 * Function that looks up a document token in the given tree, returning an empty string if none is found
 */
public class FindDocumentTokenFunction extends Function {
  private static final int TREE_INDEX = 0;
  private static final int SEARCH_TEXT_INDEX = 1;

  private static final String DEFAULT_TEXT = "";

  private static final long serialVersionUID = 1L;
  private static final String FN_NAME = "test_findDocumentToken";
  public static final Id FN_ID = new Id(Domain.SYS, FN_NAME);

  /**
   * Marked transient, so it is not written when the function is serialized.
   */
  private transient final DocTokenFinder docTokenFinder;

  /**
   * @param docTokenFinder - tree searcher to find doc keys
   */
  public FindDocumentTokenFunction(final DocTokenFinder docTokenFinder) {
    this.docTokenFinder = docTokenFinder;
  }

  @Override
  public Value eval(EvalPath evalPath, Value[] value, AppianScriptContext context) {
    // Argument positions are fixed: the tree is the first argument and the search text the second.
    // The text is cast to a string with the evaluation session.
    final String searchText = Type.STRING.castStorage(value[SEARCH_TEXT_INDEX],
        context.getSession());
    final Optional<String> result = docTokenFinder.searchValue(value[TREE_INDEX], searchText);

    return Type.STRING.valueOf(result.orElse(DEFAULT_TEXT));

  }
}
