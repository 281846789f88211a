/*
 * Moves a run of bytes between a caller's buffer and a backing store.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

public interface BlockAccessor {
    void read(byte[] buffer, int offset, int count, int extra);

    void write(byte[] buffer, int offset, int count, int extra);
}
