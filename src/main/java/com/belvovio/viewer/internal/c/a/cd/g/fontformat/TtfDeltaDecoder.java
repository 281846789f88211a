/*
 * Expands coded 16-bit values into big-endian bytes. A leading 16-bit count gives the number of
 * values, and each value is coded in one to three bytes and added to the running total of the
 * values before it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontformat;

public class TtfDeltaDecoder {
    public static byte[] decodeDeltas(byte[] encodedData) {
        BigEndianReader reader = new BigEndianReader(encodedData);
        byte[] buffer = new byte[(reader.readUInt16()&0xffff) * 2];
       short previous = 0;

        for(int i = 0; i < buffer.length; i += 2) {
            byte firstByte = reader.readByte();
            short current;
            // Codes below 238 are the value itself. Codes 248–255 add 238×(code−247) to the next
            // byte, so 249 then 10 gives 486. Codes 239–247 give −(next + 238×(code−239)), so 240
            // then 5 gives −243. Code 238 reads an int16.
            if ((firstByte&0xff)  < 238) {
                current = (short)(firstByte&0xff);
            } else if ( (firstByte&0xff) >= 248 && (firstByte&0xff) <= 255) {
                current = (short)(reader.readByte()&0xff);
                int x = (firstByte&0xff) - 248 + 1;
                current += (short)238 * x;
            } else if ( (firstByte&0xff)  >= 239 && (firstByte&0xff) <= 247) {
                current = (short)(reader.readByte()&0xff);
                int x = (firstByte&0xff) - 239;
                current = (short)((short)-(current + (short)238 * x));
            } else {
                current = reader.readInt16();
            }

            // values are stored as deltas to the previous one
            current = (short)(current + previous);
            previous = current;
            buffer[i] = (byte)(current>> 8 &255);
            buffer[i + 1] = (byte)(current&255);
        }

        return buffer;
    }
}
