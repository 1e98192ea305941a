// Stand-in for the platform's streaming JSON parse error: the input is not well-formed JSON.
package com.torneno.streamingjson;

public class JsonParseException extends Exception {
  private static final long serialVersionUID = 1L;

  public JsonParseException(String message, Throwable cause) {
    super(message, cause);
  }
}
