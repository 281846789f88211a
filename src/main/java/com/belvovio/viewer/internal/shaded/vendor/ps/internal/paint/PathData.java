/*
 * Extends PaintBase with an array of RangeSource segments. getSegment returns null for every
 * index, so getLastSegment also yields null. ensureCapacity does nothing.
 */
package com.belvovio.viewer.internal.shaded.vendor.ps.internal.paint;

/*internal*/class PathData extends PaintBase {
    private RangeSource[] segments;

    public final RangeSource[] getSegments() {
        return segments;
    }

    private void setSegments(RangeSource[] value) {
        segments = value;
    }

    public final RangeSource getSegment(int index) {
        return null;
    }

    public final RangeSource getLastSegment() {
        // getSegments().length is read before the call, so this throws NullPointerException while
        // segments is unset.
        return getSegment(getSegments().length);
    }

    public final void ensureCapacity(int size) {
    }
}
