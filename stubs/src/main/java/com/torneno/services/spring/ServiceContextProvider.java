// Stand-in for the platform's service context provider of the services layer; this module only hands it on.
package com.torneno.services.spring;

public class ServiceContextProvider {
}
