// Stand-in for the platform's type configuration: one service answers for both type interfaces.
package com.torneno.type;

import com.torneno.suiteapi.type.TypeService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class TypeSpringConfig {
  /** The platform's type service stand-in. */
  public static class TypeServiceImpl implements ExtendedTypeService, TypeService {
  }

  @Bean
  public TypeServiceImpl extendedTypeService() {
    return new TypeServiceImpl();
  }
}
