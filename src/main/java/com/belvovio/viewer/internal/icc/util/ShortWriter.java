package com.belvovio.viewer.internal.icc.util;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class ShortWriter {
    // Writes the low 16 bits of x, low byte first.
    public static void writeShort(AsyncStream stream, int x) {
        stream.writeByte((byte) (x));
        stream.writeByte((byte) (int) ((x & 0xffff) >> 8 & 4294967295L));
    }
}
