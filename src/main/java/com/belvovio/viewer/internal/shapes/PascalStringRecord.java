/*
 * Builds a tag 1072 record: a four-byte header that starts with 0x08, a two-byte character count,
 * then room for two bytes per character. For "AB" the buffer is 4 + 2 + 4 = 10 bytes.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.system.ByteConverter2;

class PascalStringRecord extends RecordEncoder
{
    PascalStringRecord(String value)
    {
        tag = 1072;

        bytes = new byte[4 + value.length() * 2 + 2];

        bytes[0] = 0x08;
        int pos = 4;

        // Length prefix
        System.arraycopy(ByteConverter2.toBytes(value.length()), 0, bytes, pos, 2);

        pos += 2;

        byte[] temp = Encoding2.forUnicode().encode4(value);
        System.arraycopy(temp, 0, bytes, pos, temp.length);
    }
}
