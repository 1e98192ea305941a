// Stand-in for the platform's checked error for an object that does not exist.
package com.torneno.exceptions;

public class ObjectNotFoundException extends Exception {
  private static final long serialVersionUID = 1L;

  public ObjectNotFoundException(String message) {
    super(message);
  }
}
