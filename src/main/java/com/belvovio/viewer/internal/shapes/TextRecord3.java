/*
 * Fills a record of type 60 with raw bytes, with text split into sized chunks, or with coordinate
 * pairs; writeText emits all full chunks itself and leaves the final one in data for the caller to
 * write.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.ByteConverter2;
import java.util.ArrayList;

class TextRecord3
        extends DataRecord2
{
    TextRecord3()
    {
        setTypeFromInt(60);
    }

    void setBytes(byte[] bytes, int offset, int dataLength)
    {
        setDataLength((short) dataLength);
        this.data = new byte[dataLength];
        System.arraycopy(bytes, offset, this.data, 0, dataLength);
    }

    void writeText(String text, RecordWriter13 writer)
            throws Exception
    {
        boolean compressed = true;
        byte[] bytes = Encoding2.forUnicode().encode4(text);
        // Text is stored one byte per character when every odd-indexed byte of the encoding is
        // zero, keeping the even-indexed bytes.
        for (int i = 0; i < bytes.length / 2; i++)
            if (bytes[(2 * i + 1)] != 0)
            {
                compressed = false;
                break;
            }
        if (compressed)
        {
            byte[] newBytes = new byte[text.length()];
            for (int i = 0; i < text.length(); i++)
                newBytes[i] = bytes[(2 * i)];
            bytes = newBytes;
        }
        int firstByteIndex = 0;

        int secondByteIndex = 0;
        // Write full records until the remainder fits into the last one
        while (bytes.length - firstByteIndex + 1 > 8224)
        {
            if (compressed)
            {
                setDataLength((short) 8224);
                this.data = new byte[getDataLength()];
                this.data[0] = 0;
            }
            else
            {
                setDataLengthFromInt(8223);
                this.data = new byte[getDataLength()];
                this.data[0] = 1;
            }
            System.arraycopy(bytes, firstByteIndex, this.data, 1, getDataLength() - 1);
            firstByteIndex += getDataLength() - 1;
            writeTo(writer);
        }
        setDataLength((short) (bytes.length - firstByteIndex + 1));
        this.data = new byte[getDataLength()];
        this.data[0] = ((byte) (compressed ? 0 : 1));
        System.arraycopy(bytes, firstByteIndex, this.data, 1, getDataLength() - 1);
    }

    void writePairs(ArrayList pairs)
    {
        // Each pair takes eight bytes: two for x, two for y and four left zero, so 3 pairs give 24
        // bytes.
        setDataLength((short) (pairs.size() * 8));
        this.data = new byte[getDataLength()];
        int offset = 0;
        for (IntPair2 pair : (ArrayList<IntPair2>) pairs)
        {
            System.arraycopy(ByteConverter2.toBytes(pair.x), 0, this.data, offset, 2);
            System.arraycopy(ByteConverter2.toBytes(pair.y), 0, this.data, offset + 2, 2);
            offset += 8;
        }
    }
}
