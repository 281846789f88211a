/*
 * Single-method contract for filtering short samples at a given offset and row.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg2;

public interface ShortBlockFilter {
    void filterBlock(short[] input, int offset, int row);
}
