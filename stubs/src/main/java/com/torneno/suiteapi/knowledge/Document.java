// Stand-in for the platform's document content object.
package com.torneno.suiteapi.knowledge;

import com.torneno.suiteapi.content.Content;

public class Document extends Content {
  private static final long serialVersionUID = 1L;
}
