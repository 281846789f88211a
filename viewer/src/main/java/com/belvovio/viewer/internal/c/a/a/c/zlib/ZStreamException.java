/*
 * Unchecked exception that ZStream throws for wrong call order or inconsistent buffer state.
 */
package com.belvovio.viewer.internal.c.a.a.c.zlib;

public class ZStreamException extends RuntimeException {
    public ZStreamException() {
    }

    public ZStreamException(String str) {
        super(str);
    }
}
