/*
 * Reads a format byte and then a data block from the font's default block into a RunDecoder.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class LabelSize {
    private FontDataReader reader;
    private FontFace font;

    public LabelSize(FontFace font, FontDataReader reader) {
        this.reader = reader;
        this.font = font;
    }

    public final void decode(RunDecoder decoder) {
        reader.seek(font.getDefaultBlock().getHeader().offset);
        decoder.setFormat(reader.readByte());
        int requiredSize = 0;
        // Format 0 takes one byte per glyph; format 3 reads a 16-bit count n and takes n*3+2
        // bytes, so n 5 gives 17; any other format leaves the size at 0 and the data empty.
        switch (decoder.getFormat()) {
            case 0:
                requiredSize = font.getGlyphCount3();
                break;
            case 3:
                requiredSize = TypeUtil.toInt(reader.readUInt16Alt(), 8) * 3 + 2;
                break;
        }

        decoder.setData(new byte[requiredSize]);
        for (int index = 0; index < decoder.getData().length; index++)
            decoder.getData()[index] = reader.readByte();
    }
}
