/*
 * An I/O exception for a read that goes past the end of a stream, with default or custom text.
 */
package com.belvovio.viewer.internal.c.a.cd.g.e.io;

public class EndOfStreamException2 extends IoException {
    public EndOfStreamException2() {
        super("Attempted to read past the end of the stream.");
    }

    public EndOfStreamException2(String message) {
        super(message);
    }
}
