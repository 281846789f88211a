/*
 * Derives from ExceptionBase rather than XmpBaseException, so it escapes handlers written for
 * XmpBaseException.
 */
package com.belvovio.viewer.internal.c.a.a.c.exceptions;

import com.belvovio.viewer.internal.exceptions.ExceptionBase;

public class XmpParseException extends ExceptionBase {
    public XmpParseException(String message) {
        super(message);
    }
}
