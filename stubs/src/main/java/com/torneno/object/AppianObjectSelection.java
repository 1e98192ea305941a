// Stand-in for the platform's object selection: pages of selected objects with the asked properties.
package com.torneno.object;

import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.suiteapi.common.paging.PagingInfo;

public interface AppianObjectSelection {
  AppianObjectSelectionResult getSelectionResult(PagingInfo pagingInfo, ObjectPropertyName... properties);
}
