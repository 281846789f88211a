/*
 * Reads an unsigned 32-bit value and then a GUID from the context, and packs them with the command
 * header into a LongValueRecord. The bookmark plays no part.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.LongValueRecord;
import com.belvovio.viewer.internal.core.engine.notes.internal.reader.RecordContext;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;

/**
 * Parses a 32-bit value followed by a GUID.
 */
public class LongRefRecordReader extends AbstractRecordReader {

    public LongRefRecordReader(final FileNodeParserFactory factory, 
                               final CommandHeader view) {
        super(factory, view);
    }

    public Element2 read(final RecordContext metatable, 
                         final ChunkReference bookmark) {
        final long value = metatable.readUInt32();
        // This read must follow the 32-bit value, because the value comes first in the stream. The
        // stored GUID is the value of the Guid3 that readGuid().getValue() returns.
        final Guid3 rid = metatable.readGuid().getValue();

        return new LongValueRecord(this.getView(), value, rid.getValue());
    }

    @Override
    public Object parse(final RecordContext metatable, final ChunkReference bookmark) {
        return read(metatable, bookmark);
    }
}
