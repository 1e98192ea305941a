/*
 * Signals outbound integration failures through an ErrorCode plus message parameters, which it
 * passes up to AppianRuntimeException.
 */
package com.torneno.integrationdesigner;

import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class OutboundIntegrationRuntimeException extends AppianRuntimeException {
	private static final ErrorCode DEFAULT_ERROR_CODE = ErrorCode.OUTBOUND_INTEGRATION_GENERIC_ERROR;

	/**
	 * The single-message constructors use OUTBOUND_INTEGRATION_GENERIC_ERROR and pass the message
	 * as its only parameter. The other constructors pass any error code and varargs parameters
	 * through unchanged.
	 */
	public OutboundIntegrationRuntimeException(Object message) {
		super(DEFAULT_ERROR_CODE, new Object[]{ message });
	}

	public OutboundIntegrationRuntimeException(Throwable cause, Object message) {
		super(cause, DEFAULT_ERROR_CODE, new Object[]{ message });
	}

	public OutboundIntegrationRuntimeException(ErrorCode errorCode, Object... params) {
		super(errorCode, params);
	}

	public OutboundIntegrationRuntimeException(Throwable cause, ErrorCode errorCode, Object... params) {
		super(cause, errorCode, params);
	}
}
