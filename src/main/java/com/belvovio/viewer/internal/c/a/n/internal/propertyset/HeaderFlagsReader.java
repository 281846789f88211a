/*
 * Decodes the inline header of an object declaration, a compact id followed by a fixed-size
 * bit-packed block, and returns it as an ObjectDeclarationBody.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.records2.BitReader;
import com.belvovio.viewer.internal.shaded.library.note.internal.reading.BinaryDataReader;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.objectdeclarations.CompactId;
import com.belvovio.viewer.internal.shaded.library.note.internal.structures.ObjectDeclarationBody;
import com.belvovio.viewer.internal.c.a.n.system.collections.BitArray;

public class HeaderFlagsReader extends AbstractPropertyReader {

    public HeaderFlagsReader(FileNodeParserFactory provider) {
        super(provider);
    }

    public ObjectDeclarationBody readHeaderFlags(BinaryDataReader stream, ChunkReference elementStart) {
        CompactId objectId = stream.readCompactId().copy();

        // 6 bytes of header fields, the remaining 30 bits are kept as a bit array
        byte[] flagsBlock = stream.readBytes(6L);
        BitReader flagsReader = new BitReader(flagsBlock);
        // Fields come out in this order: 10 + 4 + 2 + 1 + 1 = 18 bits, and the 30 kept bits bring
        // the total to 48, exactly the 6 bytes read. The property-set id therefore ranges 0 to
        // 1023, the count 0 to 15 and the reference field 0 to 3. Reordering these calls would
        // shift every later field.
        long propertySetId = flagsReader.readBits(10);
        long count = flagsReader.readBits(4);
        long oidReference = flagsReader.readBits(2);
        boolean isOid = flagsReader.readBool();
        boolean isOsid = flagsReader.readBool();
        BitArray remaining = flagsReader.readBitArray(30);

        return new ObjectDeclarationBody(objectId.copy(), propertySetId, count, oidReference, isOid, isOsid, remaining);
    }

    @Override
    public Object parse(BinaryDataReader stream, ChunkReference elementStart) {
        return readHeaderFlags(stream, elementStart);
    }

}
