/*
 * Stores a segment type and the x and y arrays passed in, kept by reference.
 */
package com.belvovio.viewer.internal.core.layout.vector.base.margins;

public class SegmentRecord {
    public final SegmentType type;
    public final float[] xs;
    public final float[] ys;

    public SegmentRecord(SegmentType type, float[] xs, float[] ys) {
        this.type = type;
        this.xs = xs;
        this.ys = ys;
    }
}
