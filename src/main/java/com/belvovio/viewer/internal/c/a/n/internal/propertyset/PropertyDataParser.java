/*
 * Reads a property declaration from the current position: a compact id, a versioned record and one
 * flags byte. BitReader splits that byte into two booleans and a 6-bit array, which go with the id
 * and version into an ObjectDeclaration2.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.objectdeclarations.CompactId;
import com.belvovio.viewer.internal.objectdeclarations.ObjectDeclaration2;
import com.belvovio.viewer.internal.objectdeclarations.VersionedRecord;
import com.belvovio.viewer.internal.records2.BitReader;
import com.belvovio.viewer.internal.components.documents.notebook.internal.streams.RecordStream;
import com.belvovio.viewer.internal.c.a.n.system.collections.BitArray;

public class PropertyDataParser extends AbstractPropertyReader {
    public PropertyDataParser(FileNodeParserFactory provider) {
        super(provider);
    }

    /**
     * The declaration parsers call this with a 9-byte reference; the values are read in order from
     * the current position.
     */
    public ObjectDeclaration2 parseProperties(RecordStream data, ChunkReference reference) {
        CompactId id = data.readCompactId().copy();
        VersionedRecord version = data.readVersionedRecord();
        // One byte gives 8 bits: 1 + 1 + 6, read in that order, so the two booleans must come
        // before the bit array.
        BitReader reader = new BitReader(data.readByte());
        boolean flag127 = reader.readBool();
        boolean flag126 = reader.readBool();
        BitArray flagBits = reader.readBitArray(6);
        return new ObjectDeclaration2(id.copy(), version, flag127, flag126, flagBits);
    }

    @Override
    public Object parse(RecordStream reader, ChunkReference reference) {
        return parseProperties(reader, reference);
    }
}
