/*
 * Reads a declaration whose payload is a revision node group, parsed either through its chunk
 * reference or straight from the stream. It returns the group with the view and reference as an
 * ObjectDeclarationWithValue.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.ObjectDeclarationWithValue;
import com.belvovio.viewer.internal.shaded.library.note.internal.reading.BinaryDataReader;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.objectdeclarations.ObjectGroupDeclaration;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;

public class NestedPropertyReader extends AbstractRecordReader {
    public NestedPropertyReader(FileNodeParserFactory provider, CommandHeader view) {
        super(provider, view);
    }

    public Element2 readNestedProperty(BinaryDataReader stream, ChunkReference elementStart) {
        StoreRecord chunkDataRef = stream.readChunkReference(getView().getReferenceFormat(), getView().getSizeFormat());
        // The parser starts as the plain revision node parser and is wrapped only when the
        // reference is neither nil nor zero. Otherwise the unwrapped parser is called with the
        // stream as it stands and the empty reference.
        RecordParser parser = getProvider().parseRevisionNode();
        // a non-empty reference points at the data elsewhere in the file
        if(!chunkDataRef.isNil() && !chunkDataRef.isZero())
            parser = new ChunkReferenceReader<>(parser);

        // The cast to ObjectGroupDeclaration applies in both branches; a parser returning another
        // type would fail here with a ClassCastException.
        ObjectGroupDeclaration body = (ObjectGroupDeclaration) parser.parse(stream, chunkDataRef);

        return new ObjectDeclarationWithValue(getView(), chunkDataRef, body);
    }

    @Override
    public Object parse(BinaryDataReader stream, ChunkReference elementStart) {
        return readNestedProperty(stream, elementStart);
    }
}
