/*
 * Mutable header for one stored chunk, holding offset, length, count, flags and checksum as ints,
 * each with a getter and setter. ChunkedStream reads the checksum field as the chunk's starting
 * byte offset in the decoded stream, so any chunk passed there must hold that value.
 */
package com.belvovio.viewer.internal.cad.dwg.header;

public class ChunkHeader extends CadRecord {
    private int offset;
    private int length;
    private int count;
    private int flags;
    private int checksum;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int value) {
        offset = value;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int value) {
        length = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    public int getChecksum() {
        return checksum;
    }

    public void setChecksum(int value) {
        checksum = value;
    }
}
