/*
 * Exposes the low byte held by the property base as a compositing mode and adds no payload bytes
 * of its own; toString prints the mode by its CompositingMode name.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.gdiplus.enums2.CompositingMode;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class CompositingModeRecord extends AbstractProperty {
    public final byte getCompositingMode() {
        return this.getLowByte();
    }

    public CompositingModeRecord() {
        // Only the default constructor sets the type code; the other constructor leaves it to the
        // base header.
        setType((short) 16419);
    }

    public CompositingModeRecord(RecordHeader baseHeader) {
        super(baseHeader);
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, CompositingMode: {1}", new Object[]{super.toString(), EnumConverter.getName(CompositingMode.class, this.getCompositingMode())});
    }

    @Override
    public int getPayloadSize() {
        return 0;
    }
}
