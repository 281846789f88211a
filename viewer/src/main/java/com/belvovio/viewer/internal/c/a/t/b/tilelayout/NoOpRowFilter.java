/*
 * Row filter that leaves the samples untouched, for full-resolution components.
 */
package com.belvovio.viewer.internal.c.a.t.b.tilelayout;

class NoOpRowFilter implements RowFilter {
    @Override
    public final void filterRow(short[] samplesPerLine, int count) {
        return;
    }
}
