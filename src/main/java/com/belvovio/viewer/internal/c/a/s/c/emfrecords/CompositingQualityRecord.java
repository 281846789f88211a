/*
 * Property record with no payload whose compositing-quality value lives in the low byte of the
 * header, read through getLowByte. toString names that byte through the CompositingQuality enum.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.gdiplus.enums2.CompositingQuality;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class CompositingQualityRecord extends AbstractProperty {
    public CompositingQualityRecord() {
        setType( (short) 16420);
    }

    public CompositingQualityRecord(RecordHeader header) {
        super(header);
    }

    /**
     * Read-only here: unlike similar records, no setter is declared, so the value comes from the
     * header.
     */
    public final byte getCompositingQuality() {
        return getLowByte();
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, CompositingQuality: {1}",
                super.toString(),
                EnumConverter.getName
                        (CompositingQuality.class, getCompositingQuality()));
    }

    @Override
    public int getPayloadSize() {
        return 0;
    }
}
