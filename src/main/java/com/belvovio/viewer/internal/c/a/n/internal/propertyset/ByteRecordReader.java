/*
 * Reads a single byte from the record context and wraps it, together with the reader's command
 * header, in a HeaderRecord. parse simply delegates to read, so both entry points consume the same
 * one byte.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.HeaderRecord;
import com.belvovio.viewer.internal.core.engine.notes.internal.reader.RecordContext;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;

/**
 * Handles lightweight byte payloads.
 */
public class ByteRecordReader extends AbstractRecordReader {

    public ByteRecordReader(final FileNodeParserFactory factory, 
                            final CommandHeader view) {
        super(factory, view);
    }

    public Element2 read(final RecordContext metatable, 
                         final ChunkReference bookmark) {
        // The bookmark argument is ignored. The byte is taken at the context's current position,
        // not at any offset the bookmark describes.
        final byte header = metatable.readByte();

        return new HeaderRecord(this.getView(), header);
    }

    @Override
    public Object parse(final RecordContext metatable, final ChunkReference bookmark) {
        return read(metatable, bookmark);
    }
}
