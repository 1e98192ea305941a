// Stand-in for the platform's result of an object selection: one page of dictionaries.
package com.torneno.object;

import com.torneno.core.data.Dictionary;

import java.util.List;

public class AppianObjectSelectionResult {
  private final ResultPage resultPage;

  public AppianObjectSelectionResult(List<Dictionary> results) {
    this.resultPage = new ResultPage(results);
  }

  public ResultPage getResultPage() {
    return resultPage;
  }

  /** The page: its results and their count. */
  public static class ResultPage {
    private final List<Dictionary> results;

    ResultPage(List<Dictionary> results) {
      this.results = results;
    }

    public int getNumResults() {
      return results.size();
    }

    public List<Dictionary> getResults() {
      return results;
    }
  }
}
