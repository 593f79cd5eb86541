/*
 * Thrown by WebInterceptor when the current user fails an Api permission check; getStatus gives
 * the fixed code 1403.
 */
package com.lorlevel.sdk.ex;

import com.lorlevel.sdk.declare.BaseException;

public class ForbiddenException extends BaseException {
    private static final long serialVersionUID = 3314181787316208129L;

    public ForbiddenException(String messageKey) {
        super(messageKey);
    }

    @Override
    public int getStatus() {
        return 1403;
    }
}
