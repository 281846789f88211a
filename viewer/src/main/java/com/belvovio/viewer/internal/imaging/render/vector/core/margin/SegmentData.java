/*
 * Pairs a segment type with two point arrays; the fields are final, but the arrays are stored as
 * passed, not copied.
 */
package com.belvovio.viewer.internal.imaging.render.vector.core.margin;

public class SegmentData {
    public final SegmentType type;
    public final float[] firstPoints;
    public final float[] secondPoints;

    public SegmentData(SegmentType type, float[] firstPoints, float[] secondPoints) {
        this.type = type;
        this.firstPoints = firstPoints;
        this.secondPoints = secondPoints;
    }
}
