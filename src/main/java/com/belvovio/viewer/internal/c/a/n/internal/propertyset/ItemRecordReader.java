/*
 * Reads a reference to a file data store object. A GUID is read inline, then a chunk reference
 * whose target the provider's object-space node parser turns into a FileDataStoreObject. A store
 * built from the command header's two ids resolves that reference. The result pairs the header,
 * the store, the GUID value and the parsed object.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.FileDataStoreObjectReference;
import com.belvovio.viewer.internal.core.engine.notes.internal.reader.RecordContext;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.objectdeclarations.FileDataStoreObject;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;

/**
 * Parses file data store object references.
 */
public class ItemRecordReader extends AbstractRecordReader {

    public ItemRecordReader(final FileNodeParserFactory factory, 
                            final CommandHeader view) {
        super(factory, view);
    }

    public Element2 read(final RecordContext metatable, 
                         final ChunkReference bookmark) {
        final StoreRecord store = metatable.createStore(this.getView().getFirstId(), this.getView().getSecondId());

        // readGuid().getValue() yields a Guid3, and that Guid3's own getValue() is what the result
        // stores.
        final Guid3 checksum = metatable.readGuid().getValue();
        // The reference is read right after the GUID. Swapping these two reads would misalign
        // both, because they come from the same context in sequence.
        final FileDataStoreObject header = new ChunkReferenceReader<FileDataStoreObject>(getProvider()
                    .parseObjectSpaceNode(), 1)
                .parse(metatable, store);

        return new FileDataStoreObjectReference(this.getView(), store, checksum.getValue(), header);
    }

    @Override
    public Object parse(final RecordContext metatable, final ChunkReference bookmark) {
        return read(metatable, bookmark);
    }
}
