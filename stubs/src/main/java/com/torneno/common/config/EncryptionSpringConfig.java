// Stand-in for the platform's encryption configuration.
package com.torneno.common.config;

import com.torneno.encryption.InternalEncryptionService;
import com.torneno.suiteapi.encryption.EncryptionService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class EncryptionSpringConfig {
  @Bean
  public EncryptionService encryptionService() {
    return new EncryptionService();
  }

  @Bean
  public InternalEncryptionService internalEncryptionService() {
    return new InternalEncryptionService();
  }
}
