/*
 * Signals a compound file error, with or without a message, as an InvalidStateException.
 */
package com.belvovio.viewer.internal.c.a.s.c.compoundfile;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;

public class CompoundFileException extends InvalidStateException {
    public CompoundFileException() { }

    public CompoundFileException(String message) {
        super(message);
    }
}
