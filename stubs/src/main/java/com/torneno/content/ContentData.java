// Stand-in for the platform's bundle of a content object with its roles and test data.
package com.torneno.content;

import com.torneno.object.test.TestData;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentRoleMap;

public class ContentData {
  private final Content content;
  private final ContentRoleMap roleMap;
  private final TestData testData;

  public ContentData(Content content, ContentRoleMap roleMap, TestData testData) {
    this.content = content;
    this.roleMap = roleMap;
    this.testData = testData;
  }

  public Content getContent() {
    return content;
  }

  public TestData getTestData() {
    return testData;
  }
}
