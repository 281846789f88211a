/*
 * Declares one filter over a short block, taking an offset and a stride.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg2;

public interface ShortBlockFilter2 {
    void filter(short[] block, int offset, int stride);
}
