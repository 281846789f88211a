/*
 * Reads an object declaration whose count is 32 bits wide. It reads a StoreRecord first, then an
 * inline property declaration through the factory's parsePropertyNode parser, then the count.
 * Last, it reads an ObjectSpaceObjectPropSet through a ChunkReferenceReader given that
 * StoreRecord, and joins everything into a ReferenceRecord.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReferenceByOffset;
import com.belvovio.viewer.internal.objectdeclarations.ObjectDeclaration2;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.ReferenceRecord;
import com.belvovio.viewer.internal.components.documents.notebook.internal.streams.RecordStream;

public class ObjectDeclarationParser extends AbstractRecordReader {
    public ObjectDeclarationParser(FileNodeParserFactory provider, CommandHeader view) {
        super(provider, view);
    }

    /**
     * The StoreRecord's layout comes from the view header's offset and size formats, so it must be
     * read before anything else.
     */
    public Element2 parseObjectDeclaration(RecordStream reader, ChunkReference reference) {
        StoreRecord trailer = reader.readStoreRecord(this.getView().getOffsetFormat(), this.getView().getSizeFormat());
        // The declaration is read inline with a reference of 9 bytes built from the current
        // position.
        ObjectDeclaration2 decl = (ObjectDeclaration2) getProvider().
                parsePropertyNode().
                parse(reader,
                        new ChunkReferenceByOffset(reader.getPosition(),
                                TypeCast.castToInt((byte) 9, 6)));
        long count = reader.readUInt32();
        // The StoreRecord read at the start is passed as the reference for this nested read.
        ObjectSpaceObjectPropSet childOfIds = ((ObjectSpaceObjectPropSet) new ChunkReferenceReader<ObjectSpaceObjectPropSet>(getProvider().
                parseObjectNode(), 1).parse(reader, trailer));
        return new ReferenceRecord(getView(), trailer, decl, count, childOfIds);
    }

    @Override
    public Object parse(RecordStream reader, ChunkReference reference) {
        return parseObjectDeclaration(reader, reference);
    }
}
