// Stand-in for the platform's object type configuration.
package com.torneno.object.type;

import com.torneno.object.action.create.ContentCreateHelper;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class ObjectTypeSpringConfig {
  @Bean
  public ContentCreateHelper contentCreateHelper() {
    return new ContentCreateHelper();
  }
}
