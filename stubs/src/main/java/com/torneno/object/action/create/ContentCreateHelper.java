// Stand-in for the platform's helper that creates, versions and moves content objects.
package com.torneno.object.action.create;

import com.torneno.core.expr.portable.Type;
import com.torneno.object.exceptions.AppianObjectActionException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentRoleMap;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.content.exceptions.IllegalRecursionException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;

import java.util.Objects;

public class ContentCreateHelper {
  public ObjectSaveResult assertNameAndCreate(Content content, ContentRoleMap roleMap, ContentService contentService, Type type)
      throws AppianObjectActionException {
    assertNameIsFree(content, contentService);
    Long id = contentService.create(content, type);
    return new ObjectSaveResult(id, content.getUuid());
  }

  public ObjectSaveResult assertNameAndCreateVersion(Content content, ContentRoleMap roleMap, ContentService contentService, Type type)
      throws AppianObjectActionException, InvalidContentException {
    assertNameIsFree(content, contentService);
    Long id = contentService.createVersion(content);
    return new ObjectSaveResult(id, content.getUuid());
  }

  public void moveToNewParent(ContentService contentService, Long id, Long newParent)
      throws InvalidContentException, PrivilegeException, IllegalRecursionException {
    contentService.move(id, newParent);
  }

  /** Refuses a name that another object in the same folder already has. */
  private void assertNameIsFree(Content content, ContentService contentService) throws AppianObjectActionException {
    boolean taken = contentService.getCurrentVersions(null).stream()
        .anyMatch(other -> !other.getUuid().equals(content.getUuid()) && Objects.equals(other.getParent(), content.getParent())
            && other.getName() != null && other.getName().equalsIgnoreCase(content.getName()));
    if (taken) {
      throw new AppianObjectActionException(ErrorCode.APP_DESIGNER_OBJECT_NAME_ALREADY_EXISTS);
    }
  }
}
