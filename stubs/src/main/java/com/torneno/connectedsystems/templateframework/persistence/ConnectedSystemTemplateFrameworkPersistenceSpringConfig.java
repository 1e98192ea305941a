// Stand-in for the platform's template framework persistence configuration.
package com.torneno.connectedsystems.templateframework.persistence;

import com.torneno.connectedsystems.templateframework.persistence.prepersist.PrePersistConfigurationTransformer;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ConnectedSystemTemplateFrameworkPersistenceSpringConfig {
  @Bean
  public PrePersistConfigurationTransformer prePersistConfigurationTransformer() {
    return new PrePersistConfigurationTransformer();
  }
}
