/*
 * Reads the property base's low byte as a text rendering hint, reports an empty payload and shows
 * the hint's TextRenderingHint name in toString.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.gdiplus.enums2.TextRenderingHint;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class TextRenderingHintRecord extends AbstractProperty {
    public final byte getTextRenderingHint() {
        return this.getLowByte();
    }

    public TextRenderingHintRecord() {
        // The type code is set only here; the header-copying constructor relies on the base header
        // it receives.
        setType((short) 16415);
    }

    public TextRenderingHintRecord(RecordHeader baseHeader) {
        super(baseHeader);
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, TextRenderingHint: {1}", new Object[]{super.toString(), EnumConverter.getName(TextRenderingHint.class, this.getTextRenderingHint())});
    }

    @Override
    public int getPayloadSize() {
        return 0;
    }
}
