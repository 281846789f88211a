/*
 * Parses a record made of an object id, one Int32 and a second object id into a Pointer built on
 * this parser's view.
 */
package com.belvovio.viewer.internal.core.formats.document.internal.propertyset;

import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.Pointer;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.core.formats.document.internal.readers.AdaptiveResampler;

public class ConnectionFilter extends AbstractRecordReader {
    public ConnectionFilter(FileNodeParserFactory factory, CommandHeader commandHeader) {
        super(factory, commandHeader);
    }

    /**
     * The int sits between the two ids in the stream, so reading it out of order would misplace
     * both ids. parent is not used.
     */
    public Element2 read(AdaptiveResampler reader, ChunkReference parent) {
        ObjectId id1 = reader.readObjectId();
        int offset = reader.readFirstInt();
        ObjectId id2 = reader.readObjectId();
        return new Pointer(getView(), id1, offset, id2);
    }

    /**
     * Overrides the untyped entry point and returns read's result.
     */
    @Override
    public Object parse(AdaptiveResampler reader, ChunkReference parent) {
        return read(reader, parent);
    }
}
