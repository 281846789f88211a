/*
 * Reads the property base's low byte as an interpolation mode, declares a zero-byte payload and
 * names the mode in toString through InterpolationMode.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.gdiplus.enums2.InterpolationMode;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class InterpolationModeRecord extends AbstractProperty {
    public final byte getInterpolationMode() {
        return this.getLowByte();
    }

    public InterpolationModeRecord() {
        // The type code is set only by this constructor; the header constructor relies on the base
        // header passed in.
        setType((short) 16417);
    }

    public InterpolationModeRecord(RecordHeader baseHeader) {
        super(baseHeader);
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, InterpolationMode: {1}", new Object[]{super.toString(), EnumConverter.getName(InterpolationMode.class, this.getInterpolationMode())});
    }

    @Override
    public int getPayloadSize() {
        return 0;
    }
}
