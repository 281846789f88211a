/*
 * Exception for a security error, with a default or caller-supplied message.
 */
package com.belvovio.viewer.internal.c.a.n.system.exceptions;

public class SecurityException extends SystemException {
    public SecurityException() {
        super("Security error.");
    }

    public SecurityException(String message) {
        super(message);
    }
}
