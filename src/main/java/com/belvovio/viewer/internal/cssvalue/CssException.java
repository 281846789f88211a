/*
 * Base exception for CSS processing errors, carrying a message and optionally a cause; the other
 * CSS exception types here extend it.
 */
package com.belvovio.viewer.internal.cssvalue;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;

public class CssException extends InvalidStateException {
    public CssException(String message) {
        super(message);
    }

    public CssException(String message, Throwable cause) {
        super(message, cause);
    }
}
