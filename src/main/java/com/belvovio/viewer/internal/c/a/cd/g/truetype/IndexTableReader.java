/*
 * Reads an index from a TableDataReader: a 16-bit count, a one-byte offset width, count+1 offsets
 * of that width, then a data block sized from the last offset.
 */
package com.belvovio.viewer.internal.c.a.cd.g.truetype;

public class IndexTableReader {

    private final TableDataReader owner;
    private final int count;
    private final short format;
    private final int[] offsets;
    private final byte[] data;

    public IndexTableReader(TableDataReader owner) {
        super();
        this.owner = owner;
        this.count = this.owner.readUShort() & 0xffff;
        this.format = this.owner.readFormatByte();
        this.offsets = this.owner.readIntArray(format, count + 1);
        // The data length is the last offset minus one; e.g. count 2 with offsets 1, 5, 9 reads 8
        // bytes.
        this.data = this.owner.getSource().readBytes(this.offsets[this.count] - 1);
    }

    public final byte[] getData() {
        return data;
    }

}
