/*
 * Holds one sfnt table directory record: reads a 4-character tag and three 32-bit integers, writes
 * them back in the same order, and computes the sfnt table checksum.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.util.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.util.BitWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class SfntTableRecord
{
    public String tag;
    public int checksum;
    public int offset;
    public int length;
    /**
     * 4 tag bytes plus three 4-byte integers.
     */
    public static final int ENTRY_SIZE = 16;

    public SfntTableRecord(BinaryReader binaryReader)
    {
        tag = StringHelper.fromBytes(binaryReader.readChars(4));
        checksum = binaryReader.readInt32();
        offset = binaryReader.readInt32();
        length = binaryReader.readInt32();
    }

    public void write(BitWriter tableBitWriter)
    {
        for (int i = 0; i < tag.length(); i++)
        {
            tableBitWriter.writeByte((byte) tag.charAt(i));
        }
        tableBitWriter.writeInt(checksum);
        tableBitWriter.writeInt(offset);
        tableBitWriter.writeInt(length);
    }

    /**
     * Sums the data as big-endian 32-bit words, letting int overflow wrap, and zero-pads a
     * trailing 1 to 3 bytes into one last word.
     */
    public static int calculateChecksum(byte[] data, int offset, int length)
    {
        int sum = 0;
        int nlongs = length / 4;
        int pos = offset;
        for (int i = 0; i < nlongs; i++)
        {
            sum += (data[pos++] & 0xFF) << 24;
            sum += (data[pos++] & 0xFF) << 16;
            sum += (data[pos++] & 0xFF) << 8;
            sum += (data[pos++] & 0xFF);
        }
        // E.g. six bytes 00 00 00 01 02 03: the loop adds 1 and the tail adds 0x02030000, giving
        // 0x02030001; for a length that is a multiple of 4 the tail adds 0.
        int byte1 = (pos < offset + length) ? data[pos++] & 0xFF : 0;
        int byte2 = (pos < offset + length) ? data[pos++] & 0xFF : 0;
        int byte3 = (pos < offset + length) ? data[pos++] & 0xFF : 0;
        sum += byte1 << 24 | byte2 << 16 | byte3 << 8;
        return sum;
    }
}
