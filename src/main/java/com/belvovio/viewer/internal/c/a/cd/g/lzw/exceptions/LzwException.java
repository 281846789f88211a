/*
 * LZW exception built on BaseException, taking a message and optionally a cause, given either as a
 * BaseException or any Throwable.
 */
package com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions;

import com.belvovio.viewer.internal.exceptions2.BaseException;

public class LzwException extends BaseException {
    public LzwException(String message) {
        super(message);
    }

    public LzwException(String message, BaseException innerException) {
        super(message, innerException);
    }

    public LzwException(String message, Throwable cause) {
        super(message, cause);
    }
}
