/*
 * Reads a declaration holding a chunk reference, an object id and a body of file node entries
 * reached through that reference. It returns them with the view as an
 * ObjectDeclarationWithEntries.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.records3.BodyBlock;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.ObjectDeclarationWithEntries;
import com.belvovio.viewer.internal.shaded.library.note.internal.reading.BinaryDataReader;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;

public class ObjectPropertyReader extends AbstractRecordReader {

    public ObjectPropertyReader(FileNodeParserFactory provider, CommandHeader view) {
        super(provider, view);
    }

    public Element2 readObjectProperty(BinaryDataReader stream, ChunkReference elementStart) {
        StoreRecord chunkDataRef = stream.readChunkReference(getView().getReferenceFormat(), getView().getSizeFormat());
        // The object id sits between the reference and the body, so it must be read before the
        // body is resolved.
        ObjectId value = stream.readObjectId();
        // Unlike the property-set readers, this one resolves the reference with the file node list
        // tail parser and passes 2 instead of 1 to ChunkReferenceReader.
        BodyBlock body = (BodyBlock) new ChunkReferenceReader<>(getProvider().parseFileNodeListTail(), 2).parse(stream, chunkDataRef);

        return new ObjectDeclarationWithEntries(getView(), chunkDataRef, value, body);
    }

    @Override
    public Object parse(BinaryDataReader stream, ChunkReference elementStart) {
        return readObjectProperty(stream, elementStart);
    }
}
