// Stand-in for the platform's unchecked error that carries an error code and its parameters.
package com.torneno.suiteapi.common.exceptions;

import java.util.Arrays;

public class AppianRuntimeException extends RuntimeException {
  private static final long serialVersionUID = 1L;
  private final ErrorCode errorCode;

  public AppianRuntimeException(ErrorCode errorCode, Object... params) {
    this(null, errorCode, params);
  }

  public AppianRuntimeException(Throwable cause, ErrorCode errorCode, Object... params) {
    super(errorCode + " " + Arrays.toString(params), cause);
    this.errorCode = errorCode;
  }

  public ErrorCode getErrorCode() {
    return errorCode;
  }
}
