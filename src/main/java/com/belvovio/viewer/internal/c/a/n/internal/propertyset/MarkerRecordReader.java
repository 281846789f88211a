/*
 * Produces a WrapperRecord holding only the reader's command header, for records with no body.
 * Neither read nor parse touches the context.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.WrapperRecord;
import com.belvovio.viewer.internal.core.engine.notes.internal.reader.RecordContext;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;

/**
 * Produces wrapper records without reading a payload.
 */
public class MarkerRecordReader extends AbstractRecordReader {

    public MarkerRecordReader(final FileNodeParserFactory factory, 
                              final CommandHeader view) {
        super(factory, view);
    }

    /**
     * Each call builds a fresh WrapperRecord. The context's position is the same after the call as
     * before it.
     */
    public Element2 read(final RecordContext metatable, 
                         final ChunkReference bookmark) {
        return new WrapperRecord(this.getView());
    }

    @Override
    public Object parse(final RecordContext metatable, final ChunkReference bookmark) {
        return read(metatable, bookmark);
    }
}
