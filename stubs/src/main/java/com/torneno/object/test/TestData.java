// Stand-in for the platform's stored test data of an object: its test cases.
package com.torneno.object.test;

import com.torneno.core.data.Dictionary;

import java.util.List;

public class TestData {
  private final List<TestCase> testCases;

  public TestData(List<TestCase> testCases) {
    this.testCases = testCases;
  }

  public List<TestCase> getTestCases() {
    return testCases;
  }

  /** One test case: the rule input values it runs with. */
  public static class TestCase {
    private final Dictionary inputs;

    public TestCase(Dictionary inputs) {
      this.inputs = inputs;
    }
  }
}
