// Stand-in for the platform's store of connected system tokens and expiries, in memory.
package com.torneno.connectedsystems;

import com.torneno.exceptions.ObjectNotFoundException;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConnectedSystemExternalSystemService {
  private final Map<String, Map<String, String>> stored = new ConcurrentHashMap<>();

  public void persistToken(String connectedSystemUuid, String accessToken, String expiresIn, String refreshToken) throws ObjectNotFoundException {
    Map<String, String> values = valuesOf(connectedSystemUuid);
    values.put("accessToken", accessToken);
    values.put("expiresIn", expiresIn);
    values.put("refreshToken", refreshToken);
  }

  public void persistSystemToken(String connectedSystemUuid, String accessToken) throws ObjectNotFoundException {
    valuesOf(connectedSystemUuid).put("systemToken", accessToken);
  }

  public void persistSystemExpiration(String connectedSystemUuid, String expiresIn) throws ObjectNotFoundException {
    valuesOf(connectedSystemUuid).put("systemExpiration", expiresIn);
  }

  /** Host side: what is stored for the connected system, by name. */
  public Map<String, String> getStored(String connectedSystemUuid) {
    return stored.getOrDefault(connectedSystemUuid, Map.of());
  }

  private Map<String, String> valuesOf(String connectedSystemUuid) throws ObjectNotFoundException {
    Content content;
    try {
      content = ContentService.get().getVersion(connectedSystemUuid, Content.VERSION_CURRENT);
    } catch (Exception e) {
      content = null;
    }
    if (!(content instanceof ConnectedSystem)) {
      throw new ObjectNotFoundException("No connected system with uuid " + connectedSystemUuid);
    }
    return stored.computeIfAbsent(connectedSystemUuid, uuid -> new ConcurrentHashMap<>());
  }
}
