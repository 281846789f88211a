/*
 * An IllegalStateException carrying an integer error code; the no-argument constructor leaves the
 * code at 0 and the message null.
 */
package com.belvovio.viewer.internal.layout7;

final class ErrorCodeException extends IllegalStateException {
    public ErrorCodeException() {
    }

    public ErrorCodeException(int errorCode, String message) {
        super(message);

        this.errorCode = errorCode;
    }

    private int errorCode;

    public final int getErrorCode() {
        return this.errorCode;
    }
}
