/*
 * Decodes a compact delta stream: a leading unsigned 16-bit count, then one variable-length delta
 * per value, each added to a running total that is written out as two big-endian bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.DebugLog;

class NumberDecoder {

    private static final byte NEG_ONE_BYTE = -1;
    private static final byte NEG_EIGHT = -8;
    private static final byte NEG_NINE = -9;
    private static final byte NEG_SIXTEEN = -16;
    private static final byte NEG_SEVENTEEN = -17;
    private static final byte NEG_EIGHTEEN = -18;
    private static final short RANGE_SIZE = 238;

    /**
     * Decodes a count-prefixed sequence of variable-length deltas into big-endian 16-bit values.
     */
    public static byte[] decode(byte[] bytes) {
        ByteReader buffer = new ByteReader(bytes);

        byte[] array = new byte[(buffer.readUShort() & 65535) * 2];
        short v1 = 0;

        for (int i = 0; i < array.length; i += 2) {
            byte d1 = buffer.readByte();
            short v;
            // Lead bytes 0 to 237 are the delta itself; 248 to 255 add a second byte plus (lead -
            // 247) times 238; 239 to 247 give the negative of a second byte plus (lead - 239)
            // times 238; 238 is followed by a signed 16-bit delta. Example: 248, 10 gives 248 and
            // 239, 5 gives -5.
            if ((d1 & 255) < RANGE_SIZE) {
                v = (short) (d1 & 255);
            } else if ((d1 & 255) >= 248 && (d1 & 255) <= 255) {
                short d2 = (short) (buffer.readByte() & 255);
                DebugLog.assertTrue(d2 >= 0 && d2 < RANGE_SIZE);
                v = (short) (d2 + ((d1 & 255) - 248 + 1) * RANGE_SIZE);
            } else if ((d1 & 255) >= 239 && (d1 & 255) <= 247) {
                short d2 = (short) (buffer.readByte() & 255);
                DebugLog.assertTrue(d2 >= 0 && d2 < RANGE_SIZE);
                v = (short) (-(d2 + ((d1 & 255) - 239) * RANGE_SIZE));
            } else {
                DebugLog.assertTrue(d1 == NEG_EIGHTEEN);
                v = buffer.readShort();
            }

            // The running total is a short, so sums past 32767 wrap around.
            v1 += v;
            array[i] = (byte) ((v1 >> 8) & 255);
            array[i + 1] = (byte) (v1 & 255);
        }

        return array;
    }
}
