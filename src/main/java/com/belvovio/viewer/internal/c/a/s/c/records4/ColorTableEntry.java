/*
 * Stores one palette entry as separate red, green, blue and reserved bytes and keeps a packed int
 * colour in step with them, so getColor can build an ArgbColor directly. Each channel setter
 * stores its byte and then rewrites only that channel's eight bits in the packed value, leaving
 * the other bits alone.
 */
package com.belvovio.viewer.internal.c.a.s.c.records4;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.arrays2.ByteHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ColorTableEntry extends DeepCopyable {
    private byte red;
    private byte green;
    private byte blue;
    private byte reserved;
    // Packed ARGB value, kept in sync by the channel setters
    private int color = -16777216;

    public final byte getRed() {
        return this.red;
    }

    public final void setRed(byte value) {
        this.red = value;
        // The mask clears bits 16 to 23, the slot filled on the next line, so the previous red
        // value does not survive in the packed colour.
        int mask = -16711681;
        this.color &= mask;
        this.color |= (value & 255) << 16;
    }

    public final byte getGreen() {
        return this.green;
    }

    public final void setGreen(byte value) {
        this.green = value;
        // The same pattern is used for bits 8 to 15. The & 255 matters because a byte such as
        // (byte) 0x80 would otherwise sign-extend to 0xFFFF8000 after the shift and overwrite the
        // red byte.
        int mask = -65281;
        this.color &= mask;
        this.color |= (value & 255) << 8;
    }

    public final byte getBlue() {
        return this.blue;
    }

    public final void setBlue(byte value) {
        this.blue = value;
        int mask = -256;
        this.color &= mask;
        this.color |= value & 255;
    }

    public final byte getReserved() {
        return this.reserved;
    }

    /**
     * Unlike the colour setters, this leaves the packed value untouched, so the reserved byte
     * never reaches getColor.
     */
    public final void setReserved(byte value) {
        this.reserved = value;
    }

    public final ArgbColor getColor() {
        return ArgbColor.fromInt(this.color);
    }

    @Override
    public String toString() {
        return StringUtil.format("[Red: {0}, Green: {1}, Blue: {2}, Reserved: {3}]", this.red, this.green, this.blue, this.reserved);
    }

    protected final boolean fieldsEqual(ColorTableEntry other) {
        return this.red == other.red && this.green == other.green && this.blue == other.blue && this.reserved == other.reserved && this.color == other.color;
    }

    @Override
    public boolean equals(Object value) {
        if (ObjectUtils.referenceEquals(null, value)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, value)) {
            return true;
        }
        if (ObjectUtils.getTypeHandle(value) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return fieldsEqual((ColorTableEntry) value);
    }

    @Override
    public int hashCode() {
        return ((((ByteHelper.hashOf(this.red) * 397) ^ ByteHelper.hashOf(this.green)) * 397 ^ ByteHelper.hashOf(this.blue)) * 397 ^ ByteHelper.hashOf(this.reserved)) * 397 ^ this.color;
    }

}
