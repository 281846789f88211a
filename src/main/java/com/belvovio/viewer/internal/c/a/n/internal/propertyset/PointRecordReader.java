/*
 * Resolves a record that consists of a single chunk reference to file node list header data. A
 * store is built from the command header's ids, and the provider's header-data parser is wrapped
 * in a ChunkReferenceReader that reads the reference against that store. The parsed block then
 * becomes part of a FileNodeListReference.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.records3.BodyBlock;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.FileNodeListReference;
import com.belvovio.viewer.internal.core.engine.notes.internal.reader.RecordContext;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;

/**
 * Parses file node list references.
 */
public class PointRecordReader extends AbstractRecordReader {

    public PointRecordReader(final FileNodeParserFactory factory, 
                             final CommandHeader view) {
        super(factory, view);
    }

    public Element2 read(final RecordContext metatable, 
                         final ChunkReference bookmark) {
        // The ids come from the header, not from the stream. The store must exist before the chunk
        // reader below can resolve its reference.
        final StoreRecord store = metatable.createStore(this.getView().getFirstId(), this.getView().getSecondId());

        // This is the only read this reader makes from the context, so the record's size is
        // exactly that of one chunk reference.
        final BodyBlock block = new ChunkReferenceReader<BodyBlock>(getProvider()
                .parseFileNodeListHeaderData(),
                2).parse(metatable, store);

        return new FileNodeListReference(this.getView(), store, block);
    }

    @Override
    public Object parse(final RecordContext metatable, final ChunkReference bookmark) {
        return read(metatable, bookmark);
    }
}
