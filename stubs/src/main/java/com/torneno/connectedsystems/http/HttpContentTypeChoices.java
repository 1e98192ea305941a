// Stand-in for the platform's HTTP content type choices.
package com.torneno.connectedsystems.http;

public enum HttpContentTypeChoices {
  APPLICATION_JSON("application/json"),
  APPLICATION_XML("application/xml");

  private final String value;

  HttpContentTypeChoices(String value) {
    this.value = value;
  }

  public String value() {
    return value;
  }
}
