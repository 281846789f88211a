/*
 * Parses one fixed-layout record into a Block built on this parser's view.
 */
package com.belvovio.viewer.internal.core.formats.document.internal.propertyset;

import com.belvovio.viewer.internal.records3.Block;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.core.formats.document.internal.readers.AdaptiveResampler;

/**
 Reads two object ids, eight raw bytes and two Int32 values.
 */
public class ConnectionState extends AbstractRecordReader {
    public ConnectionState(FileNodeParserFactory factory, CommandHeader commandHeader) {
        super(factory, commandHeader);
    }

    /**
     * readBytes takes a fixed count of eight, so every record of this kind moves the reader by the
     * same amount between the ids and the ints.
     */
    public Element2 read(AdaptiveResampler reader, ChunkReference parent) {
        ObjectId id1 = reader.readObjectId();
        ObjectId id2 = reader.readObjectId();
        byte[] rgb = reader.readBytes(8L);
        int argb = reader.readFirstInt();
        int size = reader.readSecondInt();
        // The byte array and both ints reach Block in read order, and parent is not used.
        return new Block(getView(), id1, id2, rgb, argb, size);
    }

    /**
     * Overrides the untyped entry point and returns read's result.
     */
    @Override
    public Object parse(AdaptiveResampler reader, ChunkReference parent) {
        return read(reader, parent);
    }
}
