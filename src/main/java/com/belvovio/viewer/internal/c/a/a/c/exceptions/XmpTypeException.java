/*
 * Marks a type mismatch as an XmpValueException that carries only a message.
 */
package com.belvovio.viewer.internal.c.a.a.c.exceptions;

public class XmpTypeException extends XmpValueException {
    public XmpTypeException(String message) {
        super(message);
    }
}
