// Stand-in for the platform's connected systems configuration; it supplies nothing that this module takes.
package com.torneno.connectedsystems;

import org.springframework.context.annotation.Configuration;

@Configuration
public class ConnectedSystemsSpringConfig {
}
