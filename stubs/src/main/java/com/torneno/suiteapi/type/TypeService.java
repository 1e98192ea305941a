// Stand-in for the platform's public type service.
package com.torneno.suiteapi.type;

public interface TypeService {
}
