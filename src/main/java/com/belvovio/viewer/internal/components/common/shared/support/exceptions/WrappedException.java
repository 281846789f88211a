/*
 * Carries an integer code together with a message and a cause. wrap turns any throwable into one
 * with code 0 and a fixed generic message.
 */
package com.belvovio.viewer.internal.components.common.shared.support.exceptions;

import com.belvovio.viewer.internal.exceptions2.BaseException;

public class WrappedException extends BaseException {

    private final int code;

    public WrappedException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public static WrappedException wrap(Throwable ex) {
        return new WrappedException(0, "Unexpected exception", ex);
    }
}
