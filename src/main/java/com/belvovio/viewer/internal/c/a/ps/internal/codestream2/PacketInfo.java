/*
 * Per-packet record holding an index, a byte offset and length, a layer number, a header length
 * and an array of ProgressionInfo entries. All are plain fields that other code sets and reads
 * without checks.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

public class PacketInfo {
    /**
     * Starts null and is returned by reference, so writes through getProgressions alter this
     * packet.
     */
    private ProgressionInfo[] progressions;

    private int index;
    private long offset;
    private long length;
    private int layer;
    private long headerLength;

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long value) {
        offset = value;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int value) {
        layer = value;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long value) {
        length = value;
    }

    public long getHeaderLength() {
        return headerLength;
    }

    public void setHeaderLength(long value) {
        headerLength = value;
    }

    public ProgressionInfo[] getProgressions() {
        return progressions;
    }

    public void setProgressions(ProgressionInfo[] value) {
        progressions = value;
    }

}
