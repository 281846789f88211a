/*
 * Reads a declaration whose only stored field is an object id and returns it with the view as an
 * ObjectDeclarationWithData.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.ObjectDeclarationWithData;
import com.belvovio.viewer.internal.shaded.library.note.internal.reading.BinaryDataReader;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;

/**
 * Parses ObjectDeclarationWithData record
 */
public class StreamPropertyReader extends AbstractRecordReader {

    public StreamPropertyReader(FileNodeParserFactory provider, CommandHeader view) {
        super(provider, view);
    }

    public Element2 readStreamProperty(BinaryDataReader stream, ChunkReference elementStart) {
        // No chunk reference precedes the id here, unlike in the other declaration readers, so
        // only the object id's bytes are consumed and nothing is resolved elsewhere.
        ObjectId value = stream.readObjectId();

        return new ObjectDeclarationWithData(getView(), value);
    }

    @Override
    public Object parse(BinaryDataReader stream, ChunkReference elementStart) {
        return readStreamProperty(stream, elementStart);
    }
}
