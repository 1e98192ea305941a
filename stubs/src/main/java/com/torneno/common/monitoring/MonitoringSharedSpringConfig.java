// Stand-in for the platform's monitoring configuration.
package com.torneno.common.monitoring;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MonitoringSharedSpringConfig {
  @Bean
  public MonitoringConfiguration monitoringConfiguration() {
    return new MonitoringConfiguration();
  }
}
