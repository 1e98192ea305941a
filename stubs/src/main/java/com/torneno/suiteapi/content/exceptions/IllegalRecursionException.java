// Stand-in for the platform's checked content error IllegalRecursionException.
package com.torneno.suiteapi.content.exceptions;

public class IllegalRecursionException extends Exception {
  private static final long serialVersionUID = 1L;

  public IllegalRecursionException(String message) {
    super(message);
  }
}
