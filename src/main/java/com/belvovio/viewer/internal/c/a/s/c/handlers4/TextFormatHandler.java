/*
 * Decodes a FontObject from the stream as a fixed run of scalar fields, then a FamilyInfo from
 * SixFieldReader and, only when a flag is set, a PaletteEntry. The finished record replaces the
 * header in slot 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.c.a.s.c.brush.FamilyInfo;
import com.belvovio.viewer.internal.c.a.s.c.brush.PaletteEntry;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.FontObject;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.PaletteEntryParser;
import com.belvovio.viewer.internal.c.a.s.c.objectreaders.SixFieldReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;

public class TextFormatHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] r4, AsyncStream dataStream) {
        FontObject recordValue = new FontObject(r4[0]);
        BinaryReader br = new BinaryReader(dataStream);
        // These reads must stay in exactly this order: each consumes the next bytes of the stream,
        // so moving one would shift every later field.
        recordValue.setStyle(br.readByte());
        recordValue.setWeight(br.readByte());
        recordValue.setItalic(br.readByte());
        recordValue.setUnderline(br.readByte());
        recordValue.setCharset(br.readInt16());
        recordValue.setHeight(br.readInt16());
        recordValue.setSize12(br.readUInt16());
        recordValue.setFamilyFlags(br.readByte());
        recordValue.setStrikeout(br.readByte());
        recordValue.setFamily((FamilyInfo) new SixFieldReader().parse(br));
        // isFlag0 is checked only after every field above is set. When it is false, no palette
        // entry is read and the font field is left as constructed.
        if (recordValue.isFlag0()) {
            recordValue.setFont((PaletteEntry) new PaletteEntryParser().parse(br));
        }
        r4[0] = recordValue;
        return true;
    }
}
