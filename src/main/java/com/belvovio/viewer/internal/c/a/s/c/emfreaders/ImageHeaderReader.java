/*
 * Reads an image header Record: identifiers and flags, a point, an index list, a geometry group
 * and then attributes. The id read first decides two later branches: its bit 1 picks the geometry
 * reader, and its other bits act as the attribute flags.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Group;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Record;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

class ImageHeaderReader {
    public static Record readImageHeader(BinaryReader binaryReader) {
        Record result = new Record();
        result.setId(binaryReader.readInt32());
        result.setKey(binaryReader.readInt32());
        result.setFlags(PrimitiveReader.readInt(binaryReader));
        result.copyInfoTo(PointReader.readPoint(binaryReader).copy());
        result.setSize(binaryReader.readInt32());
        // The index array's length comes from the size value read just before it.
        result.setIndices(PrimitiveReader.readIntArray(result.getSize(), binaryReader));
        // An odd id reads a shape and an even id reads a list of points.
        Group head = (result.getId() & 1) == 1 ? ShapeReader2.readShape(binaryReader) : PointsReader.readPoints(binaryReader);
        result.setHead(head);
        // The same id is reused as the AttributeReader flags, so bits 2, 4, 8 and 64 of the id
        // decide which attribute parts follow.
        result.setTail(new AttributeReader(result.getId()).readAttributes(binaryReader));
        return result;
    }
}
