/*
 * Pairs a segment kind with two coordinate arrays; the arrays are stored as passed, not copied, so
 * callers share them.
 */
package com.belvovio.viewer.internal.embedded.imaging.shapes.core.arrows;

public class SegmentInfo {

    public final SegmentKind kind;

    public final float[] coordsA;
    public final float[] coordsB;

    public SegmentInfo(SegmentKind kind, float[] coordsA, float[] coordsB) {
        this.kind = kind;
        this.coordsA = coordsA;
        this.coordsB = coordsB;
    }

}
