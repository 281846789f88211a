/*
 * Cast exception for a cast that is not valid, with a default or caller-supplied message.
 */
package com.belvovio.viewer.internal.c.a.n.system.exceptions;

public class InvalidCastException extends ClassCastException {
    public InvalidCastException() {
        super("Specified cast is not valid.");
    }

    public InvalidCastException(String message) {
        super(message);
    }
}
