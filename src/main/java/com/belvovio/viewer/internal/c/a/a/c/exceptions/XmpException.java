/*
 * Signals a general XMP error as an XmpBaseException that carries only a message.
 */
package com.belvovio.viewer.internal.c.a.a.c.exceptions;

public class XmpException extends XmpBaseException {
    public XmpException(String message) {
        super(message);
    }
}
