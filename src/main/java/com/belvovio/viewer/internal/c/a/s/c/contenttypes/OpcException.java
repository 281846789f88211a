/*
 * Exception for package errors; it adds constructors only and keeps the behaviour of its
 * state-exception base.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;

public class OpcException extends InvalidStateException {
    public OpcException() {
    }

    public OpcException(String message, RuntimeException inner) {
        super(message, inner);
    }
}
