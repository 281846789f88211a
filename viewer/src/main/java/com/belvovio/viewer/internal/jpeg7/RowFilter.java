/*
 * Defines one pass over samples from start, split into rows of width.
 */
package com.belvovio.viewer.internal.jpeg7;

/**
 * Row filter interface
 */
public interface RowFilter {

    void filterRow(short[] samples, int start, int length, int width);
}
