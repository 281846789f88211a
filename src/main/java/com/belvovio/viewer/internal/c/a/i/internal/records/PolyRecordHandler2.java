/*
 * Reads a PolyRecord's vertex list: a short count, a 2-byte gap, all coordinate pairs, then one
 * flag byte per vertex. The count comes from a single short, and no 16-byte header is allowed for
 * when clamping it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records;

import com.belvovio.viewer.internal.imaging.engine.core.formats.vector.elements.PolyRecord;
import com.belvovio.viewer.internal.imaging.engine.core.formats.vector.elements.Record;
import com.belvovio.viewer.internal.imaging.engine.core.formats.vector.primitives.Vertex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.reader.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.reader.CdrParser;

public class PolyRecordHandler2 extends RecordHandler {
    @Override
    protected void decode(BinaryReader reader, CdrParser parser, Record unknownRecord, int recordLength) {
        PolyRecord record = TypeHelper.cast(unknownRecord, PolyRecord.class);
        if (record == null) {
            return;
        }
        short count = reader.readShort();
        // Item size is 5 with stride 0x10 and 9 otherwise, covering two coordinates and a flag; 47
        // bytes left with 9-byte items caps the count at 5.
        short itemsSize = (short) ((2 * ((parser.getStride() == 0x10) ? 0x2 : 0x4)) + 1);
        // A negative count becomes zero so the arrays can still be created and both loops are
        // skipped.
        if (count < 0) {
            count = 0;
        } else if (count > reader.getAvailableBytes() / itemsSize) {
            count = (short) (int) (reader.getAvailableBytes() / itemsSize);
        }

        reader.getStream().seek(2, 1);
        Vertex[] vertexes = new Vertex[count];
        byte[] flags = new byte[count];
        for (int i = 0; i < count; i++) {
            vertexes[i] = new Vertex(reader.readUnits(parser.getStride()), reader.readUnits(parser.getStride()));
        }
        for (int i = 0; i < count; i++) {
            flags[i] = reader.releaseResources();
        }
        record.setVertices(vertexes);
        record.setFlags(flags);
    }
}
