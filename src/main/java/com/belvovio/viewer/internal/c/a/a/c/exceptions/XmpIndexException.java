/*
 * Extends ExceptionBase directly, so catch blocks for XmpBaseException or XmpValueException do not
 * handle it.
 */
package com.belvovio.viewer.internal.c.a.a.c.exceptions;

import com.belvovio.viewer.internal.exceptions.ExceptionBase;

public class XmpIndexException extends ExceptionBase {
    public XmpIndexException(String message) {
        super(message);
    }
}
