/*
 * Parses one fixed-layout record into a Chunk built on this parser's view.
 */
package com.belvovio.viewer.internal.core.formats.document.internal.propertyset;

import com.belvovio.viewer.internal.records3.Chunk;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.core.formats.document.internal.readers.AdaptiveResampler;

/**
 Reads two object ids and two Int32 values.
 */
public class ButtonAppearance extends AbstractRecordReader {
    public ButtonAppearance(FileNodeParserFactory factory, CommandHeader commandHeader) {
        super(factory, commandHeader);
    }

    /**
     * Both ids are read before the two ints, and parent is not used, so the result depends only on
     * the reader position and the view.
     */
    public Element2 read(AdaptiveResampler reader, ChunkReference parent) {
        ObjectId id1 = reader.readObjectId();
        ObjectId id2 = reader.readObjectId();
        int width = reader.readFirstInt();
        int height = reader.readSecondInt();
        // No range check is made on the two ints, so negative values reach Chunk as read.
        return new Chunk(getView(), id1, id2, width, height);
    }

    /**
     * Overrides the untyped entry point and returns read's result.
     */
    @Override
    public Object parse(AdaptiveResampler reader, ChunkReference parent) {
        return read(reader, parent);
    }
}
