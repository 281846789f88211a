/*
 * Exception raised when an element is accessed as a type the array cannot hold, with a default or
 * caller-supplied message.
 */
package com.belvovio.viewer.internal.c.a.n.system.exceptions;

public class ArrayTypeMismatchException extends SystemException {
    public ArrayTypeMismatchException() {
        super("Attempted to access an element as a type incompatible with the array.");
    }

    public ArrayTypeMismatchException(String message) {
        super(message);
    }
}
