/*
 * Stores a smoothing mode and an anti-aliasing switch entirely in the header flags, so the record
 * carries no payload bytes. Bit 0 is the anti-aliasing flag and the bits above it hold the mode.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.components.libs.drawing.formats.enums.SmoothingMode;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class SmoothingObject extends AbstractProperty {
    public SmoothingObject() {
        setType((short) 16414);
    }

    public SmoothingObject(RecordHeader recordHeader) {
        super(recordHeader);
    }

    public final byte getSmoothingMode() {
        // Example: flags 5 (binary 101) give (5 & 254) >> 1 = 2 as the mode, and bit 0 reports
        // anti-aliasing on.
        return (byte) ((getFlags() & 254) >> 1);
    }

    public final void setSmoothingMode(byte value) {
        // The smoothing mode occupies bits 1..7 of the flags
        setFlags((short) (getFlags() & ~254));
        // Bit 0 is left untouched, and only the low 7 bits of value survive: 130 shifts to 260,
        // the 255 mask leaves 4, and the mode reads back as 2.
        setFlags((short) (getFlags() | ((value & 255) << 1) & 255));
    }

    public final boolean isAntiAliasing() {
        return isFlagSet(0);
    }

    public final void setAntiAliasing(boolean value) {
        setFlag(0, value);
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, SmoothingMode: {1}, AntiAliasing: {2}", super.toString(),
                EnumConverter.getName(SmoothingMode.class, getSmoothingMode()), isAntiAliasing());
    }

    @Override
    public int getPayloadSize() {
        // Both values live in the flags, so the payload is empty.
        return 0;
    }
}
