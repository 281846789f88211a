/*
 * Names the three segment kinds LINE, QUAD and CURVE.
 */
package com.belvovio.viewer.internal.imaging.render.vector.core.margin;

public enum SegmentType {
    LINE,
    QUAD,
    CURVE;

    /**
     * Returns a new copy each time, so callers may change it freely.
     */
    public static SegmentType[] copyValues() {
        return (SegmentType[]) values().clone();
    }
}
