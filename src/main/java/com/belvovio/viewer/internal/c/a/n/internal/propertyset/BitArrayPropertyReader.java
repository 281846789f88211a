/*
 * Reads a declaration record whose inline part is a chunk reference, a compact id, a 4-byte flag
 * block and a 32-bit state value. It then resolves the referenced property set and wraps
 * everything with the view in an ObjectDeclarationWithBits. parse forwards to
 * readBitArrayProperty, so callers holding only a RecordParser get the same result.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.records2.BitReader;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.ObjectDeclarationWithBits;
import com.belvovio.viewer.internal.shaded.library.note.internal.reading.BinaryDataReader;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.objectdeclarations.CompactId;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet;
import com.belvovio.viewer.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.c.a.n.system.collections.BitArray;

public class BitArrayPropertyReader extends AbstractRecordReader {
    public BitArrayPropertyReader(FileNodeParserFactory provider, CommandHeader view) {
        super(provider, view);
    }

    public Element2 readBitArrayProperty(BinaryDataReader stream, ChunkReference elementStart) {
        // The reference layout follows the view's reference and size formats, so one reader
        // handles headers encoded either way.
        StoreRecord chunkDataRef = stream.readChunkReference(getView().getReferenceFormat(), getView().getSizeFormat());
        CompactId header = stream.readCompactId().copy();
        byte[] flagsBlock = stream.readBytes(4L);
        // The 4 bytes give 32 bits: two single-bit flags, then the remaining 30 bits kept as a bit
        // array, so 1 + 1 + 30 uses the block exactly.
        BitReader flagsReader = new BitReader(flagsBlock);
        boolean isBool = flagsReader.readBool();
        boolean isNull = flagsReader.readBool();
        BitArray flags = flagsReader.readBitArray(30);
        long stateId = stream.readUInt32();
        // The body is parsed last, through the reference read at the start, after every inline
        // field has been consumed.
        ObjectSpaceObjectPropSet body = (ObjectSpaceObjectPropSet) new ChunkReferenceReader<>(getProvider().parseObjectNode(), 1).parse(stream, chunkDataRef);

        return new ObjectDeclarationWithBits(getView(), chunkDataRef, header.copy(), isBool, isNull, flags, stateId, body);
    }

    @Override
    public Object parse(BinaryDataReader stream, ChunkReference elementStart) {
        return readBitArrayProperty(stream, elementStart);
    }
}
