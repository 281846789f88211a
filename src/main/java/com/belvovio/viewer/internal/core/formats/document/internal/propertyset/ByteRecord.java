/*
 * Parses one record into an Assignment built on this parser's view.
 */
package com.belvovio.viewer.internal.core.formats.document.internal.propertyset;

import com.belvovio.viewer.internal.records3.Assignment;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.core.formats.document.internal.readers.AdaptiveResampler;

/**
 Reads an object id followed by a long value.
 */
public class ByteRecord extends AbstractRecordReader {
    public ByteRecord(FileNodeParserFactory factory, CommandHeader commandHeader) {
        super(factory, commandHeader);
    }

    /**
     * Reads the object id first and then the 64-bit value; parent is not used.
     */
    public Element2 read(AdaptiveResampler reader, ChunkReference parent) {
        ObjectId id1 = reader.readObjectId();
        long id2 = reader.readLong();
        // The long goes to Assignment as read, with no narrowing or check.
        return new Assignment(getView(), id1, id2);
    }

    /**
     * Overrides the untyped entry point and returns read's result.
     */
    @Override
    public Object parse(AdaptiveResampler reader, ChunkReference parent) {
        return read(reader, parent);
    }
}
