/*
 * ChunkSink that can also accept single int values.
 */
package com.belvovio.viewer.internal.c.a.t.b.sinks;

public interface IntSink extends ChunkSink {
    void accept(int value);
}
