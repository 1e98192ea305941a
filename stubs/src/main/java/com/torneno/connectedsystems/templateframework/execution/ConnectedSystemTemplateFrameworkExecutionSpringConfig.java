// Stand-in for the platform's template framework execution configuration.
package com.torneno.connectedsystems.templateframework.execution;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ConnectedSystemTemplateFrameworkExecutionSpringConfig {
  @Bean
  public IntegrationExecutor integrationExecutor() {
    return new IntegrationExecutor();
  }
}
