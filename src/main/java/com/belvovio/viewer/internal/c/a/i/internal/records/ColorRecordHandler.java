/*
 * Reads a vertex list with one flag byte per vertex into a ColorRecord. The vertex count is the
 * sum of two shorts, clamped to what the remaining bytes can hold. All coordinate pairs are read
 * first, and the flags follow as a separate run.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records;

import com.belvovio.viewer.internal.imaging.engine.core.formats.vector.elements.ColorRecord;
import com.belvovio.viewer.internal.imaging.engine.core.formats.vector.elements.Record;
import com.belvovio.viewer.internal.imaging.engine.core.formats.vector.primitives.Vertex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.reader.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.reader.CdrParser;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class ColorRecordHandler extends RecordHandler {
    @Override
    protected void decode(BinaryReader reader, CdrParser parser, Record unknownRecord, int recordLength) {
        ColorRecord record = TypeHelper
                .cast(unknownRecord, ColorRecord.class);
        if (record == null) {
            return;
        }
        Stream2 stream = reader.getStream();
        stream.seek(4, 1);
        // The sum is cast back to short, so a total above 32767 wraps negative and is then treated
        // as zero below.
        short count = (short) (reader.readShort() + reader.readShort());
        // Each item is taken as two coordinates plus one flag byte: 2*2+1 = 5 bytes with stride
        // 0x10, otherwise 2*4+1 = 9.
        short itemsSize = (short) ((2 * ((parser.getStride() == 0x10) ? 0x2 : 0x4)) + 1);
        long position = reader.getAvailableBytes();
        // The available count is taken before the 16-byte skip below, so those bytes are
        // subtracted; e.g. 61 bytes left with 5-byte items allows (61-16)/5 = 9 items.
        if (position < 16 || count < 0) {
            count = (short) 0;
        } else if (count > ((position - 0x10) / itemsSize)) {
            count = (short) (int) ((position - 0x10) / itemsSize);
        }
        stream.seek(16, 1);
        Vertex[] vertexes = new Vertex[count];
        byte[] flags = new byte[count];
        for (int i = 0; i < count; i++) {
            vertexes[i] = new Vertex(reader.readUnits(parser.getStride()),
                    reader.readUnits(parser.getStride()));
        }
        for (int i = 0; i < count; i++) {
            flags[i] = reader.releaseResources();
        }
        record.setFlags(flags);
        record.setVertices(vertexes);
    }
}
