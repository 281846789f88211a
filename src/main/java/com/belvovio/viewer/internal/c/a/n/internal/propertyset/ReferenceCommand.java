/*
 * Reads an object id followed by an int reference count and wraps them, with the current view, in
 * a Reference. Nothing else is read from the stream, and the header argument plays no part in the
 * result.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.core.formats.onenote.internal.binary.StreamReader;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.Reference;

/**
 * Extends AbstractRecordReader directly, so the Reference it builds gets no context state.
 */
public class ReferenceCommand extends AbstractRecordReader {
    ///#constructors

    public ReferenceCommand(FileNodeParserFactory provider, CommandHeader commandHeader) {
        super(provider, commandHeader);
    }

    ///#endregion


    ///#privatemethods

    public Element2 createReferenceCommand(StreamReader reader, ChunkReference header) {
        ///#region << object >>

        // << object >>
        ObjectId object = reader.readObjectId();

        // << refCountTo >>
        int refCountTo = reader.readInt();

        ///#endregion
        return new Reference(getView(), object, refCountTo);
    }

    ///#endregion


    ///#publicmethods

    @Override
    public Object parse(StreamReader reader, ChunkReference header) {
        // Delegates to createReferenceCommand. The object id comes before the count, and the count
        // is read with readInt rather than readLong, which sets how far the stream advances.
        return createReferenceCommand(reader, header);
    }

    ///#endregion
}
