/*
 * Exception carrying only a message; it extends XmpNamespaceException, so catching that base type
 * catches it too.
 */
package com.belvovio.viewer.internal.errors;

import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpNamespaceException;

public class ProtocolErrorException extends XmpNamespaceException {
    /**
     * Constructor
     *
     * @param message the message
     */
    public ProtocolErrorException(String message) {
        super(message);
    }
}
