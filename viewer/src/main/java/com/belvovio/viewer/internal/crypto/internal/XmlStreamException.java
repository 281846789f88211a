/*
 * XmlIOException subtype that carries a message and its underlying cause.
 */
package com.belvovio.viewer.internal.crypto.internal;

public final class XmlStreamException extends XmlIOException {
    public XmlStreamException(String msg, Throwable t) {
        super(msg, t);
    }
}
