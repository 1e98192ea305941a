// Plain stand-in for the plug-in template host's pre-persist step: the templates here have none, so
// the configuration is handed back as it is.
package com.torneno.connectedsystems.templateframework.persistence.prepersist;

import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Value;
import com.torneno.core.expr.portable.common.Session;

public class PrePersistConfigurationTransformer {
  public Value<Dictionary> transform(Value<Dictionary> configurationDescriptor, Session session) {
    return configurationDescriptor;
  }
}
