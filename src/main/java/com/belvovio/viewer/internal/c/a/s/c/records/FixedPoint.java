/*
 * Turns a 32-bit raw value into a float by taking one 16-bit half of its bytes as a signed integer
 * part and the other half as a fraction in units of 1/65536.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.BinaryConverter;

public class FixedPoint {

    private final float value;
    private final short integerPart;
    private final int fractionBits;

    public FixedPoint(long rawValue) {
        byte[] tmp = BinaryConverter.getBytesUInt32(rawValue);
        this.fractionBits = TypeUtil.signExtendInt((TypeUtil.toInt(tmp[1], 6) << 8) + TypeUtil.toInt(tmp[0], 6), 9);
        this.integerPart = TypeUtil.signExtendShort((TypeUtil.toInt(tmp[3], 6) << 8) + TypeUtil.toInt(tmp[2], 6), 9);
        // A fraction term of 32768, for instance, adds 0.5 to the integer part.
        this.value = integerPart + (TypeUtil.unsignedBits(this.fractionBits, 8) / 65536.0f);
    }

    public float getValue() {
        return this.value;
    }
}
