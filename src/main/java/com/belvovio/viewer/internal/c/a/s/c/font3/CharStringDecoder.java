/*
 * Expands a compact run of numbers into big-endian 16-bit pairs. A leading 16-bit count sets the
 * output size, each entry is a lead byte that may be followed by one or two more bytes, and each
 * decoded number is added to a running total, which is what gets written.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class CharStringDecoder {
    private static final short bias = TypeUtil.toShort((byte)-18, 6);

    public static byte[] decode(byte[] data) {
        BinaryReader reader = new BinaryReader(data);
        // Two output bytes per counted value; a count of zero returns an empty array without
        // reading further.
        byte[] result = new byte[TypeUtil.toInt(reader.readUInt16(), 8) * 2];

        short current = 0;

        for(int i = 0; i < result.length; i += 2) {
            short value;
            byte lead = reader.readByte();
            // Lead bytes below bias stand for themselves; higher ones select a one-byte positive
            // or negative extension scaled by bias, or a full 16-bit read.
            if (TypeUtil.toInt(lead, 6) >= bias) {
                if (TypeUtil.toInt(lead, 6) >= TypeUtil.toInt((byte)-8, 6) && TypeUtil.toInt(lead, 6) <= TypeUtil.toInt((byte)-1, 6)) {
                    value = (short)(TypeUtil.toShort(reader.readByte(), 6) + (TypeUtil.toInt(lead, 6) - TypeUtil.toInt((byte)-8, 6) + 1) * bias);
                } else if (TypeUtil.toInt(lead, 6) >= TypeUtil.toInt((byte)-17, 6) && TypeUtil.toInt(lead, 6) <= TypeUtil.toInt((byte)-9, 6)) {
                    value = (short)(-((short)(TypeUtil.toShort(reader.readByte(), 6) + (TypeUtil.toInt(lead, 6) - TypeUtil.toInt((byte)-17, 6)) * bias)));
                } else {
                    value = reader.readInt16();
                }
            } else {
                value = TypeUtil.toShort(lead, 6);
            }

            // Values are deltas: e.g. decoded values 5 then 3 give current 5 then 8, written as 00
            // 05 00 08. The short sum wraps on overflow.
            current = (short)(value + current);
            result[i] = (byte)(current >> 8 & 255);
            result[i + 1] = (byte)(current & 255);
        }

        return result;
    }
}
