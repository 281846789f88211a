/*
 * Reports a namespace problem as an XmpBaseException that carries only a message.
 */
package com.belvovio.viewer.internal.c.a.a.c.exceptions;

public class XmpNamespaceException extends XmpBaseException {
    public XmpNamespaceException(String message) {
        super(message);
    }
}
