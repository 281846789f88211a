package com.belvovio.viewer.internal.c.a.i.internal.fonttable;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.util.BinaryWriter;

/**
 * The Truetype table record.
 */
public class TableRecord {

    /**
     * The table record's size in bytes.
     */
    static final int RECORD_SIZE = 16;

    /**
     * The record's tag.
     */
    String tag;

    /**
     * The table checksum for this table.
     */
    int checksum;

    /**
     * The offset from the beginning of the TrueType font file to this table.
     */
    int offset;

    /**
     * The length of this table.
     */
    int length;

    /**
     * Initializes a new instance of the TableRecord class.
     *
     * @param reader The reader.
     */
    public TableRecord(BinaryReader reader) {
        tag = StringHelper.fromBytes(reader.readAnsiChars(4));
        checksum = reader.readInt();
        offset = reader.readInt();
        length = reader.readInt();
    }

    /**
     * Computes a table's checksum by given data.
     *
     * @param data   The table's raw data.
     * @param offset The offset of table data.
     * @param length The length of table data.
     * @return The checksum value.
     */
    public static int computeChecksum(byte[] data, int offset, int length) {
        int checksum = 0;
        int lcurr = offset;
        int longs = length / 4;
        length += offset;
        int a, b, c, d;
        while (longs > 0) {
            a = data[lcurr++] & 0xFF;
            b = data[lcurr++] & 0xFF;
            c = data[lcurr++] & 0xFF;
            d = data[lcurr++] & 0xFF;
            checksum += d | (c << 8) | (b << 16) | (a << 24);
            longs--;
        }
        if (lcurr < length) {
            a = 0;
            b = 0;
            c = 0;
            d = 0;
            if (lcurr < length)
                a = (byte) data[lcurr++] & 0xFF;

            if (lcurr < length)
                b = (byte) data[lcurr++] & 0xFF;

            if (lcurr < length)
                c = (byte) data[lcurr++] & 0xFF;

            checksum += d | (c << 8) | (b << 16) | (a << 24);
        }
        return checksum;
    }

    void write(BinaryWriter writer) {
        int tagLength = tag.length();
        for (int i = 0; i < tagLength; i++)
            writer.writeByte((byte) tag.charAt(i));
        writer.writeInt(checksum);
        writer.writeInt(offset);
        writer.writeInt(length);
    }
}
