// Stand-in for the platform's connected system service configuration.
package com.torneno.connectedsystems;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ConnectedSystemServiceSpringConfig {
  @Bean
  public ConnectedSystemExternalSystemService connectedSystemExternalSystemService() {
    return new ConnectedSystemExternalSystemService();
  }
}
