// Stand-in for the platform's checked error of an object action (read, save, move).
package com.torneno.object.exceptions;

import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class AppianObjectActionException extends Exception {
  private static final long serialVersionUID = 1L;
  private final ErrorCode errorCode;

  public AppianObjectActionException(ErrorCode errorCode) {
    this(errorCode, null);
  }

  public AppianObjectActionException(ErrorCode errorCode, Throwable cause) {
    super(errorCode.name(), cause);
    this.errorCode = errorCode;
  }

  public ErrorCode getErrorCode() {
    return errorCode;
  }
}
