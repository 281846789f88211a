/*
 * Holds a Matrix transform and an array of segments, with typed shortcuts to the first two
 * segments.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records10;

import com.belvovio.viewer.internal.c.a.i.internal.bytes.Matrix;

public final class Path2 extends CoordinateIndexer {
    /**
     Gets or sets a transform

     */
    private Matrix transform;

    public final Matrix getTransform() {
        return transform;
    }

    public final void setTransform(Matrix value) {
        transform = value;
    }

    /**
     Gets or sets the segments

     */
    private CrossPaintContext[] segments;

    public final CrossPaintContext[] getSegments() {
        return segments;
    }

    public final void setSegments(CrossPaintContext[] value) {
        segments = value;
    }

    /**
     * Each shortcut returns null when segments is null. It throws ArrayIndexOutOfBoundsException
     * on an array that is too short, and ClassCastException when the element is not of the cast
     * type; slot 0 is read both as DiagonalPaintContext and as DateTime.
     */
    public final DiagonalPaintContext getHeadSegment() {
        return segments == null ? null : (DiagonalPaintContext) getSegments()[0];
    }

    public final DateTime getTailSegment() {
        return segments == null ? null : (DateTime) getSegments()[1];
    }

    public final DateTime getLeadInfo() {
        return segments == null ? null : (DateTime) getSegments()[0];
    }
}
