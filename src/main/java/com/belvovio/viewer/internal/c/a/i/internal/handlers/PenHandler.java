/*
 * Reads and writes a CellRange record whose whole payload is one matrix, leaving its byte layout
 * in both directions to MatrixCodec. Read and write stay symmetric only as long as
 * MatrixCodec.read and MatrixCodec.write match each other.
 */
package com.belvovio.viewer.internal.c.a.i.internal.handlers;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.records5.RecordHandler;
import com.belvovio.viewer.internal.codec3.MatrixCodec;
import com.belvovio.viewer.internal.core.engine.drawing.formats.metafile.emfplus.records.ByteRecord;
import com.belvovio.viewer.internal.core.engine.drawing.formats.metafile.emfplus.records.CellRange;
import com.belvovio.viewer.internal.core.engine.drawing.internal.context.ReadContext;
import com.belvovio.viewer.internal.core.engine.drawing.internal.context.WriteContext;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public class PenHandler extends RecordHandler {
    @Override
    public boolean read(ByteRecord[] records, BinaryReader reader, ReadContext context) {
        CellRange record = new CellRange(records[0]);
        // The matrix is the only field, and the handler reads no bytes of its own before or after
        // it.
        record.setMatrix(MatrixCodec.read(reader));
        records[0] = record;
        return true;
    }

    @Override
    public void process(ByteRecord record, BinaryWriter writer, WriteContext context) {
        CellRange br = TypeHelper.castTo(record, CellRange.class);

        // Writes nothing besides the matrix, which mirrors read.
        MatrixCodec.write(br.getMatrix(), writer);
    }
}
