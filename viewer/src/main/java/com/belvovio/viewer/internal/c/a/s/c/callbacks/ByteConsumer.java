/*
 * Callback that is fed a byte array together with a count.
 */
package com.belvovio.viewer.internal.c.a.s.c.callbacks;

public interface ByteConsumer
{
    void feed(final byte[] buffer, final int count);
}
