/*
 * Records one run of a path: a starting point, a segment count, a closed flag and an int of flags,
 * set through the full constructor or the individual setters. It is the element type of
 * PathGroup's items array, so its equals and hashCode drive the array comparisons there.
 */
package com.belvovio.viewer.internal.drawing.model;

import com.belvovio.viewer.internal.color2.ObjectDescriber;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BooleanUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;

public class PathSegment {
    private float startX;
    private float startY;
    private int segmentCount;
    private boolean closed;
    private int flags;

    /**
     * Leaves every field at its Java default: start at (0, 0), zero segments, open, and no flags.
     */
    public PathSegment() {
    }

    public PathSegment(float startX, float startY, int segmentCount, boolean closed, int flags) {
        this.startX = startX;
        this.startY = startY;
        this.segmentCount = segmentCount;
        this.closed = closed;
        this.flags = flags;
    }

    public final float getStartX() {
        return startX;
    }

    public final void setStartX(float startX) {
        this.startX = startX;
    }

    public final float getStartY() {
        return startY;
    }

    public final void setStartY(float startY) {
        this.startY = startY;
    }

    public final int getSegmentCount() {
        return segmentCount;
    }

    public final void setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
    }

    public final boolean isClosed() {
        return closed;
    }

    public final void setClosed(boolean closed) {
        this.closed = closed;
    }

    public final int getFlags() {
        return flags;
    }

    public final void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public String toString() {
        return ObjectDescriber.describe(this);
    }

    /**
     * Float.compare makes NaN equal to NaN and treats 0.0f and -0.0f as different. The int and
     * boolean fields use plain ==.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof PathSegment)) return false;
        PathSegment thatSegment = (PathSegment) obj;
        return Float.compare(thatSegment.startX, this.startX) == 0
                && Float.compare(thatSegment.startY, this.startY) == 0
                && thatSegment.segmentCount == this.segmentCount
                && thatSegment.closed == this.closed
                && this.flags == thatSegment.flags;
    }

    /**
     * Combines the five fields as (h * 397) ^ next in declaration order. These are the same fields
     * that equals checks.
     */
    @Override
    public int hashCode() {
        return (((NumberParser.getHashCode(this.startX) * 397
                ^ (NumberParser.getHashCode(this.startY))) * 397
                ^ (this.segmentCount)) * 397
                ^ (BooleanUtils.getHashCode(this.closed))) * 397
                ^ (this.flags);
    }
}
