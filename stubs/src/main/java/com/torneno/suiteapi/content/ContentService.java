// Stand-in for the platform's content engine: one in-memory store per JVM, each version of an object
// kept as its own copy under its own id.
package com.torneno.suiteapi.content;

import com.torneno.core.expr.portable.Type;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.content.exceptions.IllegalRecursionException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.knowledge.Document;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

public class ContentService {
  private static final ContentService STORE = new ContentService();

  private final AtomicLong nextId = new AtomicLong(1000);
  private final Map<String, List<Content>> versionsByUuid = new LinkedHashMap<>();
  private final Map<Long, String> uuidById = new LinkedHashMap<>();
  private final Map<String, Type<?>> typeByUuid = new LinkedHashMap<>();

  public static ContentService get() {
    return STORE;
  }

  public synchronized Content getVersion(String uuid, Integer version) throws InvalidContentException, InvalidVersionException, PrivilegeException {
    List<Content> versions = versionsByUuid.get(uuid);
    if (versions == null) {
      throw new InvalidContentException("No content with uuid " + uuid);
    }
    int number = Content.VERSION_CURRENT.equals(version) ? versions.size() - 1 : version;
    if (number < 0 || number >= versions.size()) {
      throw new InvalidVersionException("No version " + version + " of " + uuid);
    }
    return copy(versions, number);
  }

  public Content getVersion(Long id, Integer version) throws InvalidContentException, InvalidVersionException, PrivilegeException {
    return getVersion(uuidOf(id), version);
  }

  public Long getVersionId(String uuid, Integer version) throws InvalidContentException, InvalidVersionException, PrivilegeException {
    return getVersion(uuid, version).getId();
  }

  public ContentRoleMap getRoleMap(Long id, boolean inherited) throws InvalidContentException, PrivilegeException {
    uuidOf(id);
    return new ContentRoleMap();
  }

  /** The document with this id, as one file. */
  public Document[] download(long id, Integer version, boolean asAttachment) throws InvalidContentException, InvalidVersionException, PrivilegeException {
    Content content = getVersion(id, version);
    return content instanceof Document ? new Document[] {(Document) content} : new Document[0];
  }

  /** Stores a new object of the given type as its first version and answers its id. */
  public synchronized Long create(Content content, Type<?> type) {
    content.setUuid(content.getUuid() == null ? UUID.randomUUID().toString() : content.getUuid());
    versionsByUuid.put(content.getUuid(), new ArrayList<>());
    typeByUuid.put(content.getUuid(), type);
    return store(content);
  }

  /** Stores the content as the newest version of the object with its uuid and answers the version's id. */
  public synchronized Long createVersion(Content content) throws InvalidContentException {
    if (!versionsByUuid.containsKey(content.getUuid())) {
      throw new InvalidContentException("No content with uuid " + content.getUuid());
    }
    return store(content);
  }

  private Long store(Content content) {
    Content stored = content.copy();
    List<Content> versions = versionsByUuid.get(stored.getUuid());
    stored.setId(nextId.getAndIncrement());
    stored.setVersionId(versions.size());
    stored.setUpdatedTimestamp(new Date());
    versions.add(stored);
    uuidById.put(stored.getId(), stored.getUuid());
    return stored.getId();
  }

  /** Moves every version of the object to the new parent, refusing a parent inside the object itself. */
  public synchronized void move(Long id, Long newParent) throws InvalidContentException, IllegalRecursionException {
    String uuid = uuidOf(id);
    for (Long ancestor = newParent; ancestor != null && uuidById.containsKey(ancestor); ancestor = current(uuidById.get(ancestor)).getParent()) {
      if (uuid.equals(uuidById.get(ancestor))) {
        throw new IllegalRecursionException("Cannot move " + uuid + " into itself");
      }
    }
    versionsByUuid.get(uuid).forEach(version -> version.setParent(newParent));
  }

  /** The current versions of every object of the type, or of every type where type is null. */
  public synchronized List<Content> getCurrentVersions(Type<?> type) {
    return versionsByUuid.keySet().stream()
        .filter(uuid -> type == null || type.equals(typeByUuid.get(uuid)))
        .map(this::current)
        .collect(Collectors.toList());
  }

  private Content current(String uuid) {
    List<Content> versions = versionsByUuid.get(uuid);
    return copy(versions, versions.size() - 1);
  }

  /** A copy of one version that knows which version is the latest. */
  private static Content copy(List<Content> versions, int number) {
    Content copy = versions.get(number).copy();
    copy.setLatestVersionId(versions.size() - 1);
    return copy;
  }

  private synchronized String uuidOf(Long id) throws InvalidContentException {
    String uuid = uuidById.get(id);
    if (uuid == null) {
      throw new InvalidContentException("No content with id " + id);
    }
    return uuid;
  }
}
