/*
 * Signals that a method cannot be accessed, adding a no-argument default to the parent's message
 * constructor.
 */
package com.belvovio.viewer.internal.exceptions2;

public class MethodAccessException extends MemberAccessException {

    public MethodAccessException() {
        super("Cannot access method.");
    }

    public MethodAccessException(String message) {
        super(message);
    }
}
