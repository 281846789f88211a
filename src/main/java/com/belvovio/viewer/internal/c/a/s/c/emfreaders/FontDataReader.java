/*
 * Reads font data as eight scalar fields, then two points converted to offsets, then a block of
 * optional fields.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.FrameRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class FontDataReader {
    public static FrameRecord readFontData(final BinaryReader r) {
        final FrameRecord font = new FrameRecord();
        font.setCount(r.readInt32());
        font.setSize(r.readInt32());
        font.setMargin(r.readFloat());
        font.setDepth(r.readInt32());
        font.setLeft(r.readInt32());
        font.setTop(r.readInt32());
        font.setGap(r.readFloat());
        font.setPadding(r.readFloat());
        font.copyStartTo(PointReader.readPoint(r).toOffset());
        font.copyEndTo(PointReader.readPoint(r).toOffset());
        // The count read first is the flag set that decides which optional fields follow, so it
        // must be read before this point.
        final OptionalFieldsReader ordinal = new OptionalFieldsReader(font.getCount());
        font.setContent(ordinal.readOptionalFields(r));
        return font;
    }
}
