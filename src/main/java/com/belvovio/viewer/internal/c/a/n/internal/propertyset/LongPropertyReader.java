/*
 * Reads a declaration record made of a chunk reference, an inline property-set header, a 32-bit
 * value and a referenced property-set body. It returns them with the view as an
 * ObjectDeclarationWithRefCount2. The header and body are delegated to the factory's property-set
 * and object node parsers.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.ObjectDeclarationWithRefCount2;
import com.belvovio.viewer.internal.shaded.library.note.internal.reading.BinaryDataReader;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReferenceByOffset;
import com.belvovio.viewer.internal.shaded.library.note.internal.structures.ObjectDeclarationBody;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;

/**
 * Parses ObjectDeclarationWithRefCount2 record
 */
public class LongPropertyReader extends AbstractRecordReader {

    public LongPropertyReader(FileNodeParserFactory provider, CommandHeader view) {
        super(provider, view);
    }

    public Element2 readLongProperty(BinaryDataReader stream, ChunkReference elementStart) {
        StoreRecord chunkDataRef = stream.readChunkReference(getView().getReferenceFormat(), getView().getSizeFormat());
        // The header parser is handed a reference at the current stream position, so the header is
        // read in place, between the chunk reference and the value.
        ObjectDeclarationBody header = (ObjectDeclarationBody) getProvider().parsePropertySetNode()
                .parse(stream, new ChunkReferenceByOffset(stream.getPosition(), TypeCast.castToInt64((byte) 10, 6)));
        // The value is read as an unsigned 32-bit number into a long; this field is the only one
        // whose layout differs from BytePropertyReader.
        long value = stream.readUInt32();
        ObjectSpaceObjectPropSet body = (ObjectSpaceObjectPropSet) new ChunkReferenceReader<>(getProvider().parseObjectNode(), 1).parse(stream, chunkDataRef);

        return new ObjectDeclarationWithRefCount2(getView(), chunkDataRef, header, value, body);
    }

    @Override
    public Object parse(BinaryDataReader stream, ChunkReference elementStart) {
        return readLongProperty(stream, elementStart);
    }
}
