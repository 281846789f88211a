package com.belvovio.viewer.internal.c.a.s.c.zlib;

/**
 * Zlib-level compression error; the no-argument form carries no message.
 */
public class ZlibException extends CompressionException {
    public ZlibException() {
    }

    public ZlibException(String message) {
        super(message);
    }
}
