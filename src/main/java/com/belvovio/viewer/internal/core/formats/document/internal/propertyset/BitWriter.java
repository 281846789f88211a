/*
 * Parses one fixed-layout record into a Frame built on this parser's view.
 */
package com.belvovio.viewer.internal.core.formats.document.internal.propertyset;

import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.Frame;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.core.formats.document.internal.readers.AdaptiveResampler;

/**
 Reads two object ids, two Int32 values and a third object id.
 */
public class BitWriter extends AbstractRecordReader {
    public BitWriter(FileNodeParserFactory factory, CommandHeader commandHeader) {
        super(factory, commandHeader);
    }

    /**
     * The fields must be read in stream order. The third id follows both ints, so swapping any
     * read would shift every later field. parent is not used.
     */
    public Element2 read(AdaptiveResampler reader, ChunkReference parent) {
        ObjectId id1 = reader.readObjectId();
        ObjectId id2 = reader.readObjectId();
        int left = reader.readFirstInt();
        int top = reader.readSecondInt();
        ObjectId id3 = reader.readObjectId();
        // Frame receives the view and the five values in the order they were read.
        return new Frame(getView(), id1, id2, left, top, id3);
    }

    /**
     * Overrides the untyped entry point and returns read's Element2 as an Object.
     */
    @Override
    public Object parse(AdaptiveResampler reader, ChunkReference parent) {
        return read(reader, parent);
    }
}
