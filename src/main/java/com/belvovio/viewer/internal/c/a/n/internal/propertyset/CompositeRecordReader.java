/*
 * Builds an ObjectHeader from a record laid out as an object id followed by a reference to a body
 * block. A store is created from the command header's two ids, and the object id is read inline.
 * The body block is then parsed through a ChunkReferenceReader that resolves the reference against
 * that store. The context state inherited from ContextualCommand is passed to the body parser and
 * also kept in the result.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.records3.BodyBlock;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.ObjectHeader;
import com.belvovio.viewer.internal.core.engine.notes.internal.reader.RecordContext;
import com.belvovio.viewer.internal.records2.ResourceProvider;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;

/**
 * Handles parsing of structured containers.
 */
public class CompositeRecordReader extends ContextualCommand {

    public CompositeRecordReader(final FileNodeParserFactory factory, 
                                 final CommandHeader view, 
                                 final ResourceProvider source) {
        super(factory, view, source);
    }

    public Element2 read(final RecordContext metatable, 
                         final ChunkReference bookmark) {
        // The ids come from the command header, not from the stream. The store is built first
        // because the chunk reader below needs it to resolve its reference.
        final StoreRecord store = metatable.createStore(this.getView().getFirstId(),
                this.getView().getSecondId());

        final ObjectId objectId = metatable.readObjectId();

        // The provider's body-block parser is wrapped in a ChunkReferenceReader. This read must
        // come after readObjectId, because both consume bytes from the same context in sequence.
        final BodyBlock objectSpace = new ChunkReferenceReader<BodyBlock>(getProvider()
                .parseBodyBlock(this.getContextState()), 2)
                .parse(metatable, store);

        return new ObjectHeader(this.getView(), store, objectId, objectSpace, this.getContextState());
    }

    @Override
    public Object parse(RecordContext metatable, ChunkReference bookmark) {
        return read(metatable, bookmark);
    }
}
