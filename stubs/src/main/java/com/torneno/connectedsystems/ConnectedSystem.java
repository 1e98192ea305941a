// Stand-in for the platform's stored connected system object.
package com.torneno.connectedsystems;

import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.type.TypedValue;

public class ConnectedSystem extends Content {
  private static final long serialVersionUID = 1L;
  private String integrationType;
  private TypedValue sharedConfigParameters;

  public String getIntegrationType() {
    return integrationType;
  }

  public void setIntegrationType(String integrationType) {
    this.integrationType = integrationType;
  }

  public TypedValue getSharedConfigParameters() {
    return sharedConfigParameters;
  }

  public void setSharedConfigParameters(TypedValue sharedConfigParameters) {
    this.sharedConfigParameters = sharedConfigParameters;
  }
}
