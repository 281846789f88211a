/*
 * Turns a record with no payload into a SizeRecord that carries only the reader's command header.
 * Nothing is read from the context, so read and parse both leave its position where it was.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.SizeRecord;
import com.belvovio.viewer.internal.core.engine.notes.internal.reader.RecordContext;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;

/**
 * Handles records that carry no payload.
 */
public class EmptyRecordReader extends AbstractRecordReader {

    public EmptyRecordReader(final FileNodeParserFactory factory, 
                             final CommandHeader view) {
        super(factory, view);
    }

    /**
     * Both arguments are ignored, and each call returns a new SizeRecord built from the same
     * header.
     */
    public Element2 read(final RecordContext metatable, 
                         final ChunkReference bookmark) {
        return new SizeRecord(this.getView());
    }

    @Override
    public Object parse(final RecordContext metatable, final ChunkReference bookmark) {
        return read(metatable, bookmark);
    }
}
