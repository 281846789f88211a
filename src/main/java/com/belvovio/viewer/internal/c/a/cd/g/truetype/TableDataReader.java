/*
 * Wrapper over BinaryReader that reads unsigned bytes, unsigned shorts and variable-width
 * big-endian integer arrays, and creates IndexTableReader instances that read through it. Every
 * call advances the shared stream, so callers must read in file order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.truetype;

import com.belvovio.viewer.internal.fonts.BinaryReader;

public class TableDataReader {

    private final BinaryReader source;

    public TableDataReader(BinaryReader source) {
        super();
        this.source = source;
    }

    public final short readByte() {
        // Masking keeps bytes of 0x80 and above in the range 0 to 255.
        return (short) (this.source.readByte() & 0xff);
    }

    public final int readUShort() {
        return this.source.readUnsignedShort();
    }

    public final short readFormatByte() {
        return (short) (this.source.readByte() & 0xff);
    }

    /**
     * Reads count values, each format bytes wide, with the most significant byte first; e.g.
     * format 2 with bytes 01 02 gives 0x0102, which is 258. Widths above 4 lose their high bytes
     * to int overflow, and format 0 yields all zeros.
     */
    public final int[] readIntArray(short format, int count) {
        int[] result = new int[count];
        byte[] raw = this.source.readBytes(format * count);

        for (int v = 0; v < count; v++) {
            for (int b = 0; b < format; b++) {
                result[v] |= raw[v * format + b] & 0xff;
                // No shift after the last byte; otherwise every value would come out 256 times too
                // large.
                if ((format - b - 1) > 0) {
                    result[v] = result[v] << 8;
                }
            }
        }

        return result;
    }

    public final BinaryReader getSource() {
        return source;
    }

    public final IndexTableReader createIndexReader() {
        return new IndexTableReader(this);
    }

}
