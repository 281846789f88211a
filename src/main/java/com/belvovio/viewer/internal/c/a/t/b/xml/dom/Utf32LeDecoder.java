/*
 * Decodes little-endian four-byte code points into chars. It rejects values above 0x10FFFF and
 * characters that the XML char table marks invalid, and writes code points above 0xFFFF as
 * surrogate pairs.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.core.platform.runtime.errors.ArgumentException2;
import com.belvovio.viewer.internal.core.platform.runtime.errors.XmlFormatException;
import com.belvovio.viewer.internal.core.platform.runtime.lib.arrays.StringUtil;

/**
 * Decoding UCS-4 in Little Endian byte order.
 */
public class Utf32LeDecoder extends Ucs4Decoder
{
    /**
     * Decodes bytes of UCS-4 in Little Endian byte order into chars.
     */
    @Override
    public int decodeUtf32(byte[] buffer, int index, int count, char[] outputBuffer, int outputCount)
    {
        long ucs = 0;
        int j = outputCount;
        // Only whole four-byte groups are read, so 1 to 3 trailing bytes are ignored.
        for (int i = index, n = index + count; i + 3 < n; i += 4)
        {
            // Bytes are assembled with the lowest byte first: bytes 41 00 00 00 give 0x41.
            ucs = (0xFFFFFFFFL & (long)(((buffer[i+3] & 0xFF) << 24) | ((buffer[i+2] & 0xFF) << 16) | ((buffer[i+1] &
                        0xFF) << 8) | (buffer[i] & 0xFF)));
            if ((0xFFFFFFFFL & ucs) > 0x0010FFFFL)
            {
                throw new ArgumentException2(ExceptionMessages.format("Invalid byte was found at index {0}.", Integer.valueOf(i)), (String) null);
            }

            if ((0xFFFFFFFFL & ucs) > 0xFFFF)
            {
                // The j++ in this call and the shared j++ below together advance the output by two
                // slots for the pair.
                writeSurrogatePair(ucs, outputBuffer, j++);
            }
            else
            {
                if (XmlCharTable.isInvalidChar((int)ucs))
                {
                    throw new XmlFormatException(
                            "Invalid character in the given encoding.",
                            StringUtil.EMPTY);
                }
                outputBuffer[j] = (char)ucs;
            }

            j++;
        }

        // Returns the number of chars written, with both halves of a surrogate pair counted.
        return j - outputCount;
    }
}
