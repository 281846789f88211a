/*
 * Base for record handlers: readHeader decodes the common record header and each subclass's parse
 * decodes the body that follows it. readHeader reads type, flags, size and data size in that order
 * and consumes all four fields even when the type is rejected, so the stream ends up at the body
 * either way.
 */
package com.belvovio.viewer.internal.c.a.s.c.records2;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.gdiplus.enums2.EmfPlusRecordType;
import com.belvovio.viewer.internal.arrays2.EnumHelper;

public abstract class RecordParser {
    public static boolean readHeader(RecordHeader header, AsyncStream stream) {
        boolean result = true;
        BinaryReader reader = new BinaryReader(stream);
        short type = (short) reader.readUInt16();
        // only a known record type is stored in the header
        if (EnumHelper.formatValue(TypeUtil.typeOf(EmfPlusRecordType.class), type))
            header.setType(type);
        else
            result = false;
        header.setFlags(reader.readInt16());
        header.setSize(reader.readInt32());
        header.setDataSize(reader.readInt32());
        // Returns false only for an unrecognized type; flags and sizes are stored regardless, and
        // the header's type is then left unchanged.
        return result;
    }

    // header[0] may be replaced with the parsed record
    public abstract boolean parse(RecordHeader[] header, AsyncStream stream);
}
