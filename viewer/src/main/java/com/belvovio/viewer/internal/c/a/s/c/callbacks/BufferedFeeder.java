/*
 * ByteConsumer that can also be given a chunk size through setChunkSize.
 */
package com.belvovio.viewer.internal.c.a.s.c.callbacks;

public interface BufferedFeeder extends ByteConsumer
{
    void setChunkSize(final int n);
}
