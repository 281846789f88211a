/*
 * Holds a segment's marker, its position as a long and its size as an int. TileUtils.cloneHeaders
 * copies exactly these three fields to duplicate a segment.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

public class CodestreamSegment {
    private short marker;
    private long position;
    private int size;

    public short getMarker() {
        return marker;
    }

    public void setMarker(short value) {
        marker = value;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long value) {
        position = value;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int value) {
        size = value;
    }
}
