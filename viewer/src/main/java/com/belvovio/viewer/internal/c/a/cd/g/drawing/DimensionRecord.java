/*
 * Block recording columns, rows and depth as ints; the setters store any value, including zero or
 * negative ones.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class DimensionRecord extends AbstractBlock {
    private int cols;
    private int rows;
    private int depth;

    public final void setCols(int value) {
        cols = value;
    }

    public final void setRows(int value) {
        rows = value;
    }

    public final void setDepth(int value) {
        depth = value;
    }
}
