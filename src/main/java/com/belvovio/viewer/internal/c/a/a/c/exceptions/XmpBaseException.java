/*
 * Parent of the plain, namespace and structure XMP exceptions; both constructors hand their
 * message and cause to ExceptionBase.
 */
package com.belvovio.viewer.internal.c.a.a.c.exceptions;

import com.belvovio.viewer.internal.exceptions.ExceptionBase;

public class XmpBaseException extends ExceptionBase {
    public XmpBaseException(String message) {
        super(message);
    }

    public XmpBaseException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
