// Stand-in for the platform's object selection over the content store: the filtered current versions of
// the selected types, in id order, one Dictionary per object with the asked properties.
package com.torneno.object;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.object.selector.Select;
import com.torneno.object.selector.SelectContext;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentService;

import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class AppianObjectSelectionSelectorImpl implements AppianObjectSelection {
  private final Predicate<Content> filter;
  private final SelectContext selectContext;
  private final Select select;

  public AppianObjectSelectionSelectorImpl(Predicate<Content> filter, SelectContext selectContext, Select select) {
    this.filter = filter;
    this.selectContext = selectContext;
    this.select = select;
  }

  @Override
  public AppianObjectSelectionResult getSelectionResult(PagingInfo pagingInfo, ObjectPropertyName... properties) {
    List<Dictionary> page = select.getTypes().stream()
        .flatMap(type -> ContentService.get().getCurrentVersions(type).stream())
        .filter(filter)
        .sorted(Comparator.comparing(Content::getId))
        .skip(pagingInfo.getStartIndex())
        .limit(pagingInfo.getBatchSize())
        .map(content -> toDictionary(content, properties))
        .collect(Collectors.toList());
    return new AppianObjectSelectionResult(page);
  }

  private static Dictionary toDictionary(Content content, ObjectPropertyName... properties) {
    Dictionary dictionary = new Dictionary();
    for (ObjectPropertyName property : properties) {
      dictionary.put(property.getParameterName(), property == ObjectPropertyName.UUID
          ? Type.STRING.valueOf(content.getUuid()) : Type.INTEGER.valueOf(content.getVersionId()));
    }
    return dictionary;
  }
}
