/*
 * Pairs a segment kind with two coordinate arrays, kept as passed rather than copied, so the
 * caller's arrays stay shared.
 */
package com.belvovio.viewer.internal.embedded.imaging.shapes.core.arrows;

public class SegmentSample {

    public final SegmentKind kind;

    public final float[] coordsA;
    public final float[] coordsB;

    public SegmentSample(SegmentKind kind, float[] coordsA, float[] coordsB) {
        this.kind = kind;
        this.coordsA = coordsA;
        this.coordsB = coordsB;
    }

}
