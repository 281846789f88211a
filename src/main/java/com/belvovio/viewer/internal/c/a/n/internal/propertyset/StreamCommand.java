/*
 * Reads a single object id from the stream and wraps it, with the current view, in a
 * NodeReference.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.core.formats.onenote.internal.binary.StreamReader;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.NodeReference;

/**
 * Extends AbstractRecordReader directly, so the result holds no context state. Only the object id
 * is consumed from the stream.
 */
public class StreamCommand extends AbstractRecordReader {
    ///#constructors

    public StreamCommand(FileNodeParserFactory provider, CommandHeader commandHeader) {
        super(provider, commandHeader);
    }

    ///#endregion


    ///#privatemethods

    public Element2 createStreamCommand(StreamReader reader, ChunkReference header) {
        ///#region << object >>

        // << object >>
        ObjectId object = reader.readObjectId();

        ///#endregion

        return new NodeReference(getView(), object);
    }

    ///#endregion


    ///#publicmethods

    @Override
    public Object parse(StreamReader reader, ChunkReference header) {
        // Delegates to createStreamCommand, which reads nothing past the object id, so the next
        // record starts straight after it.
        return createStreamCommand(reader, header);
    }

    ///#endregion
}
