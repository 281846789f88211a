/*
 * Lists the segment kinds LINE, QUAD and CURVE, and getValues returns a copy.
 */
package com.belvovio.viewer.internal.core.layout.vector.base.margins;

public enum SegmentType {
    LINE,
    QUAD,
    CURVE;

    public static SegmentType[] getValues() {
        return values().clone();
    }

}
