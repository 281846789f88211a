/*
 * Reads and writes one 16-byte font table directory record made of tag, checksum, offset and
 * length. Also computes the word-sum checksum of a range of table bytes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.truetype;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.common.BinaryReader;
import com.belvovio.viewer.internal.c.a.ps.internal.common.BinaryWriter;

public class TableRecord {
    static final int ENTRY_SIZE = 16;
    String tag;
    int checksum;
    int offset;
    int length;

    public TableRecord(BinaryReader reader) {
        // The tag is four characters; write emits only the low 8 bits of each character as one
        // byte.
        this.tag = StringFormatter.fromChars(reader.readCharsRaw(4));
        this.checksum = reader.readInt32();
        this.offset = reader.readInt32();
        this.length = reader.readInt32();
    }

    // sums big-endian 32-bit words; trailing bytes are zero-padded
    public static int calculateChecksum(byte[] bytes, int start, int length) {
        int sum = 0;
        int i = start;

        // Each pass packs four bytes big-endian into one int, and the int sum wraps modulo 2^32 on
        // overflow.
        for (int nLongs = length / 4; nLongs-- > 0; sum += (bytes[i++] & 255) << 24 | (bytes[i++] & 255) << 16 | (bytes[i++] & 255) << 8 | bytes[i++] & 255) {
        }

        long remains = 0L;
        // Example: for bytes 00 01 02 03 04, the loop adds 0x00010203 and the leftover 04 adds
        // 0x04000000, giving 0x04010203.
        if (i < start + length) {
            remains |= (long) ((bytes[i++] & 255) << 24);
        }

        if (i < start + length) {
            remains |= (long) ((bytes[i++] & 255) << 16);
        }

        if (i < start + length) {
            remains |= (long) ((bytes[i] & 255) << 8);
        }

        sum = (int) ((long) sum + remains);
        return sum;
    }

    void write(BinaryWriter writer) {
        int length = this.tag.length();

        for (int i = 0; i < length; ++i) {
            writer.writeByte((byte) this.tag.charAt(i));
        }

        writer.writeInt32(this.checksum);
        writer.writeInt32(this.offset);
        writer.writeInt32(this.length);
    }
}
