/*
 * Reads a GraphicsVersionRecord body in order: a signed version value, an unsigned handle, then
 * signed width and height. The record is placed in slot 0 of the header array.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers4;

import com.belvovio.viewer.internal.brush.GraphicsVersion;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.GraphicsVersionRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.RecordParser;

public final class ParagraphFormatHandler extends RecordParser {
    @Override
    public boolean parse(RecordHeader[] r4, AsyncStream dataStream) {
        GraphicsVersionRecord recordV = new GraphicsVersionRecord(r4[0]);
        BinaryReader br = new BinaryReader(dataStream);
        // A new GraphicsVersion must be attached before the next line, because that line reaches
        // it through getVersion to apply the first word read from the stream.
        recordV.setVersion(new GraphicsVersion());
        recordV.getVersion().onUpdate(br.readInt32());
        recordV.setHandle(br.readUInt32());
        recordV.setWidth(br.readInt32());
        recordV.setHeight(br.readInt32());
        r4[0] = recordV;
        return true;
    }
}
