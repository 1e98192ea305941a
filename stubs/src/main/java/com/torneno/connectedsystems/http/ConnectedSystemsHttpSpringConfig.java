// Stand-in for the platform's HTTP integration configuration.
package com.torneno.connectedsystems.http;

import com.torneno.connectedsystems.http.converter.OutboundIntegrationExpressionWriter;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ConnectedSystemsHttpSpringConfig {
  @Bean
  public OutboundIntegrationExpressionWriter outboundIntegrationExpressionWriter() {
    return new OutboundIntegrationExpressionWriter();
  }
}
