/*
 * Property record with no payload whose text contrast is the low 12 bits of the header flags.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class TextContrastRecord extends AbstractProperty {
    public TextContrastRecord() {
        setType( (short) 16416);
    }

    public TextContrastRecord(RecordHeader header) {
        super(header);
    }

    public final short getTextContrast() {
        // Masking with 0xFFF keeps bits 0 to 11, so flags 0x1064 yield 0x064 = 100, and the result
        // is never negative.
        return (short) (getFlags() & 0xFFF);
    }

    @Override
    public int getPayloadSize() {
        return 0;
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, TextContrast: {1}",
                super.toString(), getTextContrast());
    }
}
