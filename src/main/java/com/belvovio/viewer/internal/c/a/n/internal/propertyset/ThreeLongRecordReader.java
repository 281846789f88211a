/*
 * Reads three consecutive unsigned 32-bit values from the context and stores them, in read order,
 * in a LongTripleRecord with the command header.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.LongTripleRecord;
import com.belvovio.viewer.internal.core.engine.notes.internal.reader.RecordContext;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;

/**
 * Processes three 32-bit values.
 */
public class ThreeLongRecordReader extends AbstractRecordReader {

    public ThreeLongRecordReader(final FileNodeParserFactory factory, 
                                 final CommandHeader view) {
        super(factory, view);
    }

    public Element2 read(final RecordContext metatable, 
                         final ChunkReference bookmark) {
        // Each value is held in a long, so the full unsigned range up to 4294967295 fits. p1, p2
        // and p3 reach the constructor in the order they occur in the stream.
        final long p1 = metatable.readUInt32();
        final long p2 = metatable.readUInt32();
        final long p3 = metatable.readUInt32();

        return new LongTripleRecord(this.getView(), p1, p2, p3);
    }

    @Override
    public Object parse(final RecordContext metatable, final ChunkReference bookmark) {
        return read(metatable, bookmark);
    }
}
