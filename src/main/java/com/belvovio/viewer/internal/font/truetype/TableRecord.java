/*
 * Reads and writes one table directory entry: a four-character tag, then checksum, offset and
 * length as ints, in the same order both ways. It also computes table checksums.
 */
package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.encoding.DataReader;
import com.belvovio.viewer.internal.encoding.DataWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class TableRecord {
    private String tag;
    public int checksum;
    private int offset;
    int length;

    public TableRecord(DataReader stream) {
        this.setTag(Strings.fromAscii(stream.readAsciiChars(4)));
        this.checksum = stream.readInt();
        this.setOffset(stream.readInt());
        this.length = stream.readInt();
    }

    public final String getTag() {
        return this.tag;
    }

    public final void setTag(String value) {
        this.tag = value;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final void setOffset(int value) {
        this.offset = value;
    }

    final void writeTo(DataWriter writer) {
        for(int i = 0; i < this.getTag().length(); ++i) {
            // Each char is written as its low byte, so the layout relies on the tag having exactly
            // four characters.
            writer.writeByte((byte)this.getTag().charAt(i));
        }

        writer.writeInt(this.checksum);
        writer.writeInt(this.getOffset());
        writer.writeInt(this.length);
    }

    /**
     * Sums big-endian 32-bit words and lets int overflow wrap. For bytes 00 01 02 03 04 05, the
     * sum is 0x00010203 + 0x04050000.
     */
    public static int computeChecksum(byte[] buffer, int start, int length) {
        int sum = 0;
        int offset = start;
        int wordCount = length / 4;

        for(int index = 0; index < wordCount; ++index) {
            int x1 = buffer[offset++] & 255;
            int x2 = buffer[offset++] & 255;
            int x3 = buffer[offset++] & 255;
            int x4 = buffer[offset++] & 255;
            int word = x4 | x3 << 8 | x2 << 16 | x1 << 24;
            sum += word;
        }

        // Remaining bytes are treated as a zero-padded big-endian word
        int tail1 = offset < start + length ? buffer[offset++] & 255 : 0;
        int tail2 = offset < start + length ? buffer[offset++] & 255 : 0;
        // At most three bytes are left over after the whole words, so the lowest byte of the
        // padded word is always zero.
        int tail3 = offset < start + length ? buffer[offset] & 255 : 0;
        return sum + (tail3 << 8 | tail2 << 16 | tail1 << 24);
    }
}
