// Stand-in for the platform's template registry configuration; it supplies nothing that this module takes.
package com.torneno.connectedsystems.templateframework;

import org.springframework.context.annotation.Configuration;

@Configuration
public class ConnectedSystemsTemplateFrameworkRegistrySpringConfig {
}
