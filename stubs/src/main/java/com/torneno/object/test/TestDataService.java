// Stand-in for the platform's test data store, in memory.
package com.torneno.object.test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class TestDataService {
  private final Map<TestDataId, TestData> store = new ConcurrentHashMap<>();

  /** One entry per id, null where none is stored. */
  public List<TestData> loadTestData(List<TestDataId> ids) {
    return ids.stream().map(store::get).collect(Collectors.toList());
  }

  /** Host side: stores an object's test data. */
  public void saveTestData(TestDataId id, TestData testData) {
    store.put(id, testData);
  }
}
