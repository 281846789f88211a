/*
 * A CompoundFileException subtype that can be created with or without a message.
 */
package com.belvovio.viewer.internal.c.a.s.c.compoundfile;

public class CorruptFileException extends CompoundFileException {
    public CorruptFileException() {
    }

    public CorruptFileException(String message) {
        super(message);
    }
}
