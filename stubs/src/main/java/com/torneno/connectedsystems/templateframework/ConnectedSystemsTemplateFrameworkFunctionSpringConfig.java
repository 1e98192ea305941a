// Stand-in for the platform's template framework function configuration.
package com.torneno.connectedsystems.templateframework;

import com.torneno.connectedsystems.templateframework.functions.ServiceContextProvider;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ConnectedSystemsTemplateFrameworkFunctionSpringConfig {
  @Bean
  public ServiceContextProvider templateFrameworkServiceContextProvider() {
    return new ServiceContextProvider();
  }
}
