// Stand-in for the platform's content object: one version of a stored object.
package com.torneno.suiteapi.content;

import com.torneno.core.Constants;

import java.io.Serializable;
import java.util.Date;

public class Content implements Serializable, Cloneable {
  private static final long serialVersionUID = 1L;
  public static final Integer VERSION_CURRENT = Constants.VERSION_CURRENT;

  private Long id;
  private String uuid;
  private Long parent;
  private String name;
  private String description;
  private Integer versionId;
  private Integer latestVersionId;
  private Date updatedTimestamp;
  private Integer security;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  /** The object id of this version. */
  public Long getLog() {
    return id;
  }

  public Long getCurrentContentId() {
    return id;
  }

  public String getUuid() {
    return uuid;
  }

  public void setUuid(String uuid) {
    this.uuid = uuid;
  }

  public Long getParent() {
    return parent;
  }

  public void setParent(Long parent) {
    this.parent = parent;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public Integer getVersionId() {
    return versionId;
  }

  public void setVersionId(Integer versionId) {
    this.versionId = versionId;
  }

  public Integer getLatestVersionId() {
    return latestVersionId;
  }

  public void setLatestVersionId(Integer latestVersionId) {
    this.latestVersionId = latestVersionId;
  }

  /** How many versions came before the latest one. */
  public Long getNumberOfVersions() {
    return latestVersionId == null ? null : latestVersionId.longValue();
  }

  public Date getUpdatedTimestamp() {
    return updatedTimestamp;
  }

  public void setUpdatedTimestamp(Date updatedTimestamp) {
    this.updatedTimestamp = updatedTimestamp;
  }

  public Integer getSecurity() {
    return security;
  }

  public void setSecurity(Integer security) {
    this.security = security;
  }

  public Content copy() {
    try {
      return (Content) clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
