/*
 * Property record with no payload that stores a pixel-offset mode in the header's low byte,
 * readable and writable through getLowByte and setLowByte. toString turns that byte into a
 * PixelOffsetMode name with EnumConverter.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.gdiplus.enums2.PixelOffsetMode;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class PixelOffsetModeRecord extends AbstractProperty {
    public PixelOffsetModeRecord() {
        setType( (short) 16418);
    }

    public PixelOffsetModeRecord(RecordHeader header) {
        super(header);
    }

    public final byte getPixelOffsetMode() {
        return getLowByte();
    }

    public final void setPixelOffsetMode(byte value) {
        setLowByte(value);
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, PixelOffsetMode: {1}",
                super.toString(),
                EnumConverter.getName(PixelOffsetMode.class, getPixelOffsetMode()));
    }

    @Override
    public int getPayloadSize() {
        // The mode lives entirely in the header, so there are no payload bytes.
        return 0;
    }
}
