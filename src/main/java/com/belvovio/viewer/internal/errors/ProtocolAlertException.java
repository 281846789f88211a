/*
 * Exception carrying only a message; it extends XmpNamespaceException, so handlers for that base
 * type also catch it.
 */
package com.belvovio.viewer.internal.errors;

import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpNamespaceException;

public class ProtocolAlertException extends XmpNamespaceException {
    /**
     * Constructor
     *
     * @param message the message
     */
    public ProtocolAlertException(String message) {
        super(message);
    }
}
