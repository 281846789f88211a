/*
 * Output contract taking a byte array and a separate length.
 */
package com.belvovio.viewer.internal.c.a.t.b.sinks;

public interface ChunkSink {
    void write(byte[] data, int length);
}
