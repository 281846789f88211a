package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryWriter;

/**
 * TrueType table record.
 */
public class TableRecord {
    /**
     * The header size, in byte.
     */
    public static final int HEADER_SIZE = 16; // 16 byte
    /**
     * The table tag.
     */
    public String tag;
    /**
     * The table checksum
     */
    public int checksum;
    /**
     * The table offset.
     */
    public int offset;
    /**
     * The table length.
     */
    public int length;

    /**
     * Initialize a new instance of {@link TableRecord}
     *
     * @param reader The reader
     */
    public TableRecord(BinaryReader reader) {
        // Field order matches the HEADER_SIZE record: a 4-byte tag (4) followed by three 32-bit
        // ints (12).
        tag = StringHelper.fromCharArray(reader.readByteChars(4));
        checksum = reader.readInt();
        offset = reader.readInt();
        length = reader.readInt();
    }

    /**
     * Computes the checksum of a table.
     *
     * @param buffer The buffer.
     * @param offset The offset.
     * @param length The length.
     * @return The checksum.
     */
    public static int computeChecksum(byte[] buffer, int offset, int length) {
        // Sums the data as 32-bit words with the first byte most significant; int addition wraps
        // on overflow.
        int b0, b1, b2, b3;
        int checksum = 0;
        int position = offset;
        int count = length / 4;
        for (int i = 0; i < count; i++) {
            b0 = buffer[position++] & 0xff;
            b1 = buffer[position++] & 0xff;
            b2 = buffer[position++] & 0xff;
            b3 = buffer[position++] & 0xff;
            // Example: bytes 01 02 03 04 add 0x01020304 to the sum.
            checksum += b3 | (b2 << 8) | (b1 << 16) | (b0 << 24);
        }

        // At most three trailing bytes are read; the lowest byte stays zero.
        int r0, r1, r2, r3;
        b0 = b1 = b2 = b3 = 0;
        r0 = r1 = r2 = r3 = 0;
        if (position < offset + length) {
            b0 = buffer[position++] & 0xff;
        }
        if (position < offset + length) {
            b1 = buffer[position++] & 0xff;
        }
        if (position < offset + length) {
            b2 = buffer[position++] & 0xff;
        }
        r3 = b3;
        r2 = b2 << 8;
        r1 = b1 << 16;
        r0 = b0 << 24;
        checksum += r0 | r1 | r2 | r3;
        return checksum;
    }

    /**
     * Write to
     *
     * @param writer The binary writer.
     */
    public void writeTo(BinaryWriter writer) {
        // One byte is written per tag char, and the cast keeps only the low 8 bits. The tag must
        // be 4 chars for the record to stay HEADER_SIZE bytes.
        for (int i = 0; i < tag.length(); i++) {
            writer.writeByte((byte) tag.charAt(i));
        }

        writer.writeInt(checksum);
        writer.writeInt(offset);
        writer.writeInt(length);
    }
}
