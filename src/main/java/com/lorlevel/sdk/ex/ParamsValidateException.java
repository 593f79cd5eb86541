/*
 * BaseException for parameter validation that passes the one message as both constructor arguments
 * and reports the fixed status 1413.
 */
package com.lorlevel.sdk.ex;

import com.lorlevel.sdk.declare.BaseException;

public class ParamsValidateException extends BaseException {
	private static final long serialVersionUID = -7349396674903566682L;

	public ParamsValidateException(String message) {
		super(message, message);
	}

	@Override
	public int getStatus() {
		return 1413;
	}

}
