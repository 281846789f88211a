/*
 * Per-resolution-level record holding an index, a width and height, a band count, a ByteSource for
 * precinct data, an array of CodeBlockInfo entries, and long counters for start and end offsets,
 * packet and header length, bytes, passes, packets and an offset base. Other code fills and reads
 * this state; nothing here computes or validates any field.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

import com.belvovio.viewer.internal.buffer.ByteSource;

public class ResolutionLevel {
    private int index;
    private int width;
    private int height;
    private int numBands;
    /**
     * Held by reference; the holder never copies the source.
     */
    private ByteSource precincts;
    /**
     * Starts null. The getter returns the stored array, so edits to its CodeBlockInfo entries,
     * such as calling reset, act on the objects this level holds.
     */
    private CodeBlockInfo[] codeBlocks;
    /**
     * startOffset and endOffset are independent fields. Nothing keeps startOffset at or below
     * endOffset, so a length worked out as end minus start can be negative.
     */
    private long startOffset;
    private long endOffset;
    private long packetLength;
    private long headerLength;
    private long byteCount;
    private long passCount;
    private long numPackets;
    private long offsetBase;

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    public int getNumBands() {
        return numBands;
    }

    public void setNumBands(int value) {
        numBands = value;
    }

    public ByteSource getPrecincts() {
        return precincts;
    }

    public void setPrecincts(ByteSource value) {
        precincts = value;
    }

    public long getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(long value) {
        startOffset = value;
    }

    public long getEndOffset() {
        return endOffset;
    }

    public void setEndOffset(long value) {
        endOffset = value;
    }

    public long getPacketLength() {
        return packetLength;
    }

    public void setPacketLength(long value) {
        packetLength = value;
    }

    public long getHeaderLength() {
        return headerLength;
    }

    public void setHeaderLength(long value) {
        headerLength = value;
    }

    public long getByteCount() {
        return byteCount;
    }

    public void setByteCount(long value) {
        byteCount = value;
    }

    public long getPassCount() {
        return passCount;
    }

    public void setPassCount(long value) {
        passCount = value;
    }

    public long getNumPackets() {
        return numPackets;
    }

    public void setNumPackets(long value) {
        numPackets = value;
    }

    public long getOffsetBase() {
        return offsetBase;
    }

    public void setOffsetBase(long value) {
        offsetBase = value;
    }

    public CodeBlockInfo[] getCodeBlocks() {
        return codeBlocks;
    }

    public void setCodeBlocks(CodeBlockInfo[] value) {
        codeBlocks = value;
    }

}
