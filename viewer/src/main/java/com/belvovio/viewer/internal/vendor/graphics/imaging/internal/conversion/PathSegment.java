/*
 * Holds one segment's length, start and end indices, vertex count and type as plain mutable
 * values.
 */
package com.belvovio.viewer.internal.vendor.graphics.imaging.internal.conversion;

public class PathSegment {
    private double length;
    private int startIndex;
    private int endIndex;
    private int vertexCount;
    private int segmentType;

    public final double getLength() {
        return this.length;
    }

    public final void setLength(double value) {
        this.length = value;
    }

    public final int getStartIndex() {
        return this.startIndex;
    }

    public final void setStartIndex(int value) {
        this.startIndex = value;
    }

    public final int getEndIndex() {
        return this.endIndex;
    }

    public final void setEndIndex(int value) {
        this.endIndex = value;
    }

    public final int getVertexCount() {
        return this.vertexCount;
    }

    public final void setVertexCount(int value) {
        this.vertexCount = value;
    }

    public final int getSegmentType() {
        return this.segmentType;
    }

    public final void setSegmentType(int value) {
        this.segmentType = value;
    }

    /**
     * Stores the five values in the order given, without checks, so start, end and count are kept
     * exactly as the caller computed them.
     */
    public PathSegment(double length, int startIndex, int endIndex, int vertexCount, int segmentType) {
        this.length = length;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.vertexCount = vertexCount;
        this.segmentType = segmentType;
    }
}
