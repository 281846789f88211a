/*
 * Single-method contract for processing short samples starting at an offset.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg2;

public interface ShortRowProcessor {
    void processRow(short[] input, int offset);
}
