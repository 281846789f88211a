/*
 * Names line, quad and cubic segments; copyValues returns a new array on each call.
 */
package com.belvovio.viewer.internal.embedded.imaging.shapes.core.arrows;

public enum SegmentKind {
    LINE,
    QUAD,
    CURVE;

    public static SegmentKind[] copyValues() {
        return (SegmentKind[]) SegmentKind.values().clone();
    }
}
