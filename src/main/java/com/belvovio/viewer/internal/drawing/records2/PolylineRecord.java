/*
 * Record reading flag bit 15 as closed and bit 14 as smooth, plus a count and an array of
 * RectangleF2 segments. The count and the segments are set independently, and nothing here keeps
 * count equal to segments.length.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.codepages.RectangleF2;

public final class PolylineRecord extends CommandBase {
    private int count;
    /**
     * Null until setSegments is called; the array reference is stored as given.
     */
    private RectangleF2[] segments;

    public PolylineRecord(BaseRecord source) {
        super(source);
    }

    public boolean isClosed() {
        return this.isFlagSet(15);
    }

    public boolean isSmooth() {
        return this.isFlagSet(14);
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int value) {
        this.count = value;
    }

    public RectangleF2[] getSegments() {
        return this.segments;
    }

    public void setSegments(RectangleF2[] value) {
        this.segments = value;
    }
}
