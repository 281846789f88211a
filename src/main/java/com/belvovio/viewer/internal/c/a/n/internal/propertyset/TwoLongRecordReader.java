/*
 * Reads two consecutive unsigned 32-bit values from the context and keeps them, in read order, in
 * a LongPairRecord with the command header. The bookmark is not used.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.LongPairRecord;
import com.belvovio.viewer.internal.core.engine.notes.internal.reader.RecordContext;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;

/**
 * Processes two 32-bit values.
 */
public class TwoLongRecordReader extends AbstractRecordReader {

    public TwoLongRecordReader(final FileNodeParserFactory factory, 
                               final CommandHeader view) {
        super(factory, view);
    }

    public Element2 read(final RecordContext metatable, 
                         final ChunkReference bookmark) {
        // The values are held in longs, so the full unsigned 32-bit range fits. first is read
        // before second, and they reach the constructor in that order.
        final long first = metatable.readUInt32();
        final long second = metatable.readUInt32();

        return new LongPairRecord(this.getView(), first, second);
    }

    @Override
    public Object parse(final RecordContext metatable, final ChunkReference bookmark) {
        return read(metatable, bookmark);
    }
}
