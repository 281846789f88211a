/*
 * Reads and writes one table directory entry: a four-character tag followed by three 32-bit
 * integers, in the same order in both directions. Also computes the checksum of a byte range.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.units.BinaryWriter;
import com.belvovio.viewer.internal.units.StreamReader2;

public class TableRecord {
    public String tag;
    public int checksum;
    public int offset;
    public int length;

    public TableRecord(StreamReader2 reader) {
        tag = StringUtil.createString(reader.readChars(4));
        checksum = reader.readInt32();
        offset = reader.readInt32();
        length = reader.readInt32();
    }

    public final void write(BinaryWriter writer) {
        // Each character is written as its low 8 bits, one byte per character, which matches the
        // four characters the constructor reads.
        for (int i = 0; i < tag.length(); i++) writer.writeByte((byte) tag.charAt(i));

        writer.writeInt32(checksum);
        writer.writeInt32(offset);
        writer.writeInt32(length);
    }

    /**
     * Sums the range as big-endian 32-bit words and lets int overflow wrap around. With len 6 it
     * adds one full word, then a last word built from the two leftover bytes and one zero byte.
     */
    public static int calcChecksum(byte[] buf, int start, int len) {
        int sum = 0;

        int pos = start;
        int longLen = len / 4;
        for (int i = 0; i < longLen; i++) {
            int b1 = buf[pos++] & 0xFF;
            int b2 = buf[pos++] & 0xFF;
            int b3 = buf[pos++] & 0xFF;
            int b4 = buf[pos++] & 0xFF;

            int l = b1 << 24 | b2 << 16 | b3 << 8 | b4;
            sum += l;
        }

        // Remaining bytes are padded with zeros up to a full 32-bit word.
        int b1 = pos < start + len ? buf[pos++] & 0xFF : 0;
        int b2 = pos < start + len ? buf[pos++] & 0xFF : 0;
        int b3 = pos < start + len ? buf[pos++] & 0xFF : 0;

        int l = b1 << 24 | b2 << 16 | b3 << 8;
        sum += l;

        return sum;
    }
}
