/*
 * Parses the child records packed into a nested record's data. When the first 32-bit value read
 * equals the signature constant, the rest of the same stream is read as getCount() records into a
 * fresh RenderContextTables, and that table's entries are returned; otherwise the result is null.
 */
package com.belvovio.viewer.internal.c.a.s.c.ia;

import com.belvovio.viewer.internal.codec.emfplus.RecordReader;
import com.belvovio.viewer.internal.c.a.s.c.records3.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.core.engine.shared.formats.rendercontext.RenderContextTables;
import com.belvovio.viewer.internal.c.a.s.c.ht.NestedRecord;

import java.util.List;

public class AntiDiagonalPaintContext {

    public static List<RecordBase> readRecordTable(NestedRecord nestedRecord) {
        BufferStream bufferStream = new BufferStream(nestedRecord.getData());
        BinaryReader reader = new BinaryReader(bufferStream);
        if (reader.readInt32() == 0x2B464D45) {
            RenderContextTables renderContextTables = new RenderContextTables();
            // The reader shares bufferStream, so record parsing starts right after the 4 signature
            // bytes.
            RecordReader recordReader = new RecordReader(renderContextTables, bufferStream);
            recordReader.readRecords(nestedRecord.getCount());
            return renderContextTables.getEntries();
        }
        return null;
    }
}
