/*
 * Reads an object declaration like ObjectDeclarationParser, but with a one-byte count, and builds
 * an ObjectDeclaration2RefCount. The order is a StoreRecord, an inline property declaration, the
 * count, then an ObjectSpaceObjectPropSet read through a ChunkReferenceReader given the
 * StoreRecord.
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
import com.belvovio.viewer.internal.records3.ObjectDeclaration2RefCount;
import com.belvovio.viewer.internal.components.documents.notebook.internal.streams.RecordStream;

public class ObjectDeclarationWithBytesParser extends AbstractRecordReader {
    public ObjectDeclarationWithBytesParser(FileNodeParserFactory provider, CommandHeader view) {
        super(provider, view);
    }

    /**
     * The StoreRecord must be read first, because its offset and size widths come from the view
     * header.
     */
    public Element2 parseObjectDeclarationWithBytes(RecordStream reader, ChunkReference reference) {
        StoreRecord trailer = reader.readStoreRecord(this.getView().getOffsetFormat(), this.getView().getSizeFormat());
        // Inline declaration read with a reference of 9 bytes starting at the current position.
        ObjectDeclaration2 decl = (ObjectDeclaration2) getProvider().parsePropertyNode().
                parse(reader,
                        new ChunkReferenceByOffset(reader.getPosition(),
                                TypeCast.castToInt((byte) 9, 6)));
        byte count = reader.readByte();
        // Nested read driven by the StoreRecord from the start of this record rather than by
        // reference.
        ObjectSpaceObjectPropSet childOfIds = (ObjectSpaceObjectPropSet) new ChunkReferenceReader<ObjectSpaceObjectPropSet>(getProvider().parseObjectNode(), 1).parse(reader, trailer);
        return new ObjectDeclaration2RefCount(getView(), trailer, decl, count, childOfIds);
    }

    @Override
    public Object parse(RecordStream reader, ChunkReference reference) {
        return parseObjectDeclarationWithBytes(reader, reference);
    }
}
