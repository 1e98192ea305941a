// Stand-in for the platform's provider of its older services.
package com.torneno.common.config;

import com.torneno.suiteapi.content.ContentService;

public class LegacyServiceProvider {
  public ContentService getContentService() {
    return ContentService.get();
  }
}
