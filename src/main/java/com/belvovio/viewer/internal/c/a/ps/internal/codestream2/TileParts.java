/*
 * Record for a tile region from (x0, y0) to (x1, y1) in long coordinates. It also holds an index,
 * header and body lengths, and three arrays: ScaleInfo entries exposed as tileParts,
 * CodestreamSegment entries as markers and BufferWriter entries as packets. Nothing here checks
 * that the corners are ordered.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

public class TileParts {
    private long x0;
    private long y0;
    private long x1;
    private long y1;
    /**
     * Explicitly null at construction, as markers and packets are by default, so callers must test
     * for null before reading entries.
     */
    private ScaleInfo[] tileParts = null;
    private int index;
    private CodestreamSegment[] markers;
    /**
     * headerLength and bodyLength are stored separately and no total is kept, so a caller needing
     * the full length adds them.
     */
    private long headerLength;
    private long bodyLength;
    private BufferWriter[] packets;

    public long getX0() {
        return x0;
    }

    public void setX0(long value) {
        x0 = value;
    }

    public long getY0() {
        return y0;
    }

    public void setY0(long value) {
        y0 = value;
    }

    public long getX1() {
        return x1;
    }

    public void setX1(long value) {
        x1 = value;
    }

    public long getY1() {
        return y1;
    }

    public void setY1(long value) {
        y1 = value;
    }

    public ScaleInfo[] getTileParts() {
        return tileParts;
    }

    public void setTileParts(ScaleInfo[] value) {
        tileParts = value;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public CodestreamSegment[] getMarkers() {
        return markers;
    }

    public void setMarkers(CodestreamSegment[] value) {
        markers = value;
    }

    public long getHeaderLength() {
        return headerLength;
    }

    public void setHeaderLength(long value) {
        headerLength = value;
    }

    public long getBodyLength() {
        return bodyLength;
    }

    public void setBodyLength(long value) {
        bodyLength = value;
    }

    public BufferWriter[] getPackets() {
        return packets;
    }

    public void setPackets(BufferWriter[] value) {
        packets = value;
    }
}
