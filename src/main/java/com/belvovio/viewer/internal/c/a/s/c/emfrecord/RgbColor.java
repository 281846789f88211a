/*
 * Holds a colour both as separate red, green and blue bytes and as a packed int, with red in bits
 * 0-7, green in bits 8-15 and blue in bits 16-23. The int constructor and each channel setter keep
 * the two forms in step. The flags byte is stored apart and is never part of the packed value.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecord;

import com.belvovio.viewer.internal.arrays2.ByteHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class RgbColor extends PairOperandsB {
    private byte flags;
    private byte red;
    private byte green;
    private byte blue;
    private int argb;

    public RgbColor() {

    }

    public RgbColor(int value) {
        // The whole int is kept, including bits 24-31, which no channel byte reflects. For
        // example, 0x00FF8040 gives red 0x40, green 0x80 and blue 0xFF.
        argb = value;
        red = (byte) (value & 0xFF);
        green = (byte) (value >> 8 & 0xFF);
        blue = (byte) (value >> 16 & 0xFF);
    }

    public final byte getFlags() {
        return flags;
    }

    public final void setFlags(byte value) {
        flags = value;
    }

    public final byte getRed() {
        return red;
    }

    public final void setRed(byte value) {
        red = value;
        argb &= 0xFFFFFF00;
        // Masking with 0xFF stops a negative byte from sign-extending; without it, (byte) 0x80
        // would set all the upper bits.
        argb |= value & 0xFF;
    }

    public final byte getGreen() {
        return green;
    }

    public final void setGreen(byte value) {
        green = value;
        argb &= 0xFFFF00FF;
        argb |= (value & 0xFF) << 8;
    }

    public final byte getBlue() {
        return blue;
    }

    public final void setBlue(byte value) {
        blue = value;
        argb &= 0xFF00FFFF;
        argb |= (value & 0xFF) << 16;
    }

    public final int getValue() {
        return argb;
    }

    protected final boolean equalsFields(RgbColor other) {
        // Both the channels and the packed value are compared, so objects with equal channels but
        // different top bytes are not equal.
        return flags == other.flags && red == other.red && green == other.green && blue == other.blue &&
                argb == other.argb;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;

        }

        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;

        }
        return equalsFields((RgbColor) obj);
    }

    @Override
    public int hashCode() {
        return ((((((((ByteHelper.getHashCode(flags) * 397) ^ ByteHelper.getHashCode(red)) * 397) ^ ByteHelper.getHashCode(green)) * 397) ^
                ByteHelper.getHashCode(blue)) * 397) ^ argb);
    }
}
