/*
 * Parses a text record with 32-bit fields: a fixed header of origin, count, string offset, type,
 * bounds and spacing offset. The string and spacing array are then found at their offsets plus
 * extOffset, not directly after the header.
 */
package com.belvovio.viewer.internal.bmp;

import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;

import java.io.UnsupportedEncodingException;

public final class WideTextRecord extends ObjectRecord {
    /**
     * In unicode mode the string is 2n bytes of UTF-16LE, and both data and text are set;
     * otherwise only the n raw bytes are kept. Returns the distance from start to the position
     * after the last item read, which depends on where those offsets point.
     */
    public int parse(byte[] buf, int offset, int extOffset, boolean unicode) throws EmfException {
        int start, n, off;

        start = offset;

        // Offset 0x0-07 Point
        origin = DataReader.readPoint(buf, offset);

        offset += 8;

        // Offset 0x08-0B
        n = DataReader.readInt(buf, offset);    // number of characters

        offset += 4;

        // Offset 0x0C-0F
        off = DataReader.readInt(buf, offset);    // string offset

        offset += 4;

        // Offset 0x10-13
        type = DataReader.readInt(buf, offset);

        offset += 4;

        // Offset 0x14-1F:
        bounds = DataReader.readRectangle(buf, offset);

        offset += 16;

        // offset 0x20-23
        int spacingOffset = DataReader.readInt(buf, offset);    // intercharacter spacing array offset

        offset += 4;

        // string
        offset = off + extOffset;

        if (unicode) {
            try {
                data = copyBytes(buf, offset, n * 2);
                text = new String(buf, offset, n * 2, "UTF-16LE");
                offset += n * 2;
            } catch (UnsupportedEncodingException ex) {
                char[] chars = new char[n];

                for (int i = 0; i < n; i++) {
                    chars[i] = DataReader.readChar(buf, offset);
                    offset += 2;
                }
                text = new String(chars);
            }
        } else {
            data = copyBytes(buf, offset, n);
        }

        if (spacingOffset > 0) {
            offset = spacingOffset + extOffset;
            // Type bit 0x2000 doubles the entry count: n=5 reads 10 ints, or 40 bytes.
            charOffsets = new int[(type & 0x2000) != 0 ? n * 2 : n];

            for (int i = 0; i < charOffsets.length; i++) {
                charOffsets[i] = DataReader.readInt(buf, offset);
                offset += 4;
            }
        }
        return offset - start;
    }
}
