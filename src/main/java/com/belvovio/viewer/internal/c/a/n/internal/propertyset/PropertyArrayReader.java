/*
 * Reads a group of object declarations: three 32-bit counts, then two arrays of entries whose
 * lengths come from the first two counts. The result is returned as an ObjectGroupDeclaration.
 */
package com.belvovio.viewer.internal.c.a.n.internal.propertyset;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.shaded.library.note.internal.reading.BinaryDataReader;
import com.belvovio.viewer.internal.objectdeclarations.ChunkReference;
import com.belvovio.viewer.internal.objectdeclarations.ObjectByteDeclaration;
import com.belvovio.viewer.internal.objectdeclarations.ObjectGroupDeclaration;
import com.belvovio.viewer.internal.objectdeclarations.ObjectReferenceDeclaration;
import com.belvovio.viewer.internal.shaded.library.note.system.collections.Generic.List;

public class PropertyArrayReader  extends AbstractPropertyReader {

    public PropertyArrayReader(FileNodeParserFactory provider) {
        super(provider);
    }

    public ObjectGroupDeclaration readPropertyArrays(BinaryDataReader stream, ChunkReference elementStart) {
        long objectIdCount = stream.readUInt32();
        long objectCount = stream.readUInt32();
        // The third count is kept in the result but drives no reading here.
        long references = stream.readUInt32();

        List<ObjectByteDeclaration> byteDeclarations = new List<ObjectByteDeclaration>();
        List<ObjectReferenceDeclaration> referenceDeclarations = new List<ObjectReferenceDeclaration>();

        // Each entry is a compact id followed by one byte; with objectIdCount 0 the loop is
        // skipped and the list stays empty.
        for (int i = 0; TypeCast.castToInt64(objectIdCount, 0xa) > i; i++) {
            byteDeclarations.addItem(new ObjectByteDeclaration(stream.readCompactId().copy(), stream.readByte()));
        }

        // This array follows the first, each entry a compact id and a 32-bit value. For counts 2
        // and 1 the stream yields two id-byte pairs, then one id-value pair, in that order.
        for (int i = 0; TypeCast.castToInt64(objectCount, 0xa) > i; i++) {
            referenceDeclarations.addItem(new ObjectReferenceDeclaration(stream.readCompactId().copy(), stream.readUInt32()));
        }

        return new ObjectGroupDeclaration(objectIdCount, objectCount, references, byteDeclarations, referenceDeclarations);
    }

    @Override
    public Object parse(BinaryDataReader stream, ChunkReference elementStart) {
        return readPropertyArrays(stream, elementStart);
    }
}
