/*
 * Reads an object id and then a long index from the stream, and wraps them with the current view
 * in a NodeSizedReference.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.core.formats.onenote.internal.binary.StreamReader;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.NodeSizedReference;

/**
 * Extends AbstractRecordReader directly, so unlike the ContextualCommand readers it has no context
 * state to pass to its result.
 */
public class IndexedCommand extends AbstractRecordReader {
    ///#constructors

    public IndexedCommand(FileNodeParserFactory provider, CommandHeader commandHeader) {
        super(provider, commandHeader);
    }

    ///#endregion


    ///#privatemethods

    public Element2 createIndexedCommand(StreamReader reader, ChunkReference header) {
        ///#region << object >>

        // << object >>
        ObjectId object = reader.readObjectId();

        ///#endregion

        ///#region << index >>

        // << index >>
        long index = reader.readLong();

        ///#endregion
        return new NodeSizedReference(getView(), object, index);
    }

    ///#endregion


    ///#publicmethods

    @Override
    public Object parse(StreamReader reader, ChunkReference header) {
        // Delegates to createIndexedCommand. The object id is read before the index, so reordering
        // the reads would read each value from the other's bytes.
        return createIndexedCommand(reader, header);
    }

    ///#endregion
}
