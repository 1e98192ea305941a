// Plain stand-in for the plug-in template host: a template's initial configuration names the
// template and the connected system.
package com.torneno.connectedsystems.templateframework.execution;

import com.torneno.connectedsystems.templateframework.registry.v2.TemplateId;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;

public class IntegrationExecutor {
  public Value<Dictionary> getInitialConfiguration(TemplateId templateId, String connectedSystemUuid) {
    return Type.DICTIONARY.valueOf(new Dictionary()
        .put("templateId", Type.STRING.valueOf(templateId.toString()))
        .put("connectedSystemUuid", Type.STRING.valueOf(connectedSystemUuid)));
  }
}
