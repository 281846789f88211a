/*
 * Parses a gradient fill record: bounds, vertex and triangle counts and a mode, then the vertex
 * list, the triangle list and, for some modes, a trailing byte block. The counts are checked
 * against the bytes left in the record before any array is sized from them. Everything read is
 * gathered into one fill-data object, which is attached to the typed record that replaces slot 0.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.bundled.lib.imaging.errors.common.InvalidStateException;
import com.belvovio.viewer.internal.metafile.records6.IntPair;
import com.belvovio.viewer.internal.metafile.records6.PositionedRect;
import com.belvovio.viewer.internal.bundled.lib.imaging.fileformats.metafiles.emf.records.Box;
import com.belvovio.viewer.internal.bundled.lib.imaging.fileformats.metafiles.emf.records.GradientFillData;
import com.belvovio.viewer.internal.bundled.lib.imaging.fileformats.metafiles.emf.records.GradientFillRecord;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.bundled.lib.imaging.internal.handlers.RecordReaderBase;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.records4.BoundsIo;
import com.belvovio.viewer.internal.c.a.i.internal.records4.PairCodec;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.bundled.lib.imaging.runtime.EnumHelper;

public class GradientFillRecordHandler  extends RecordReaderBase {
    @Override
    public boolean read(Box[] records, BinaryReader reader, ReadContext ctx) {
        GradientFillRecord record = new GradientFillRecord(records[0]);
        // The stream sits just past an 8-byte prefix, so subtracting 8 gives the record's first
        // byte. Together with the box size, this bounds the reads below.
        long recordStart = reader.getStream().getPosition() - 8L;

        record.setBounds(RectangleSerializer.readRectangle(reader));
        record.setVertexCount(reader.readInt());
        record.setTriangleCount(reader.readInt());

        record.setGradientMode(reader.readInt());

        long available = recordStart + records[0].getSize() - reader.getStream().getPosition();
        // Each item takes at least one byte, so counts that sum past the bytes left cannot fit.
        // The sum is done in long so that two large ints cannot wrap to a negative value. Example:
        // with 10 bytes left, 8 vertices and 4 triangles give 12 > 10, so this throws.
        if (record.getVertexCount() < 0 || record.getTriangleCount() < 0
                || (long)record.getVertexCount() + record.getTriangleCount() > available)
            throw new InvalidStateException("Gradient fill vertex and triangle counts exceed the record size.");

        PositionedRect[] vertices = new PositionedRect[record.getVertexCount()];
        for (int i = 0; i < vertices.length; i++)
            vertices[i] = BoundsIo.readBounds(reader);

        IntPair[] triangles = new IntPair[record.getTriangleCount()];
        for (int i = 0; i < triangles.length; i++)
            triangles[i] = PairCodec.readPair(reader);

        byte[] rawData;
        switch (record.getGradientMode())
        {
            case 0:
            case 1:
                // Modes 0 and 1 carry four bytes per triangle, so 3 triangles read 12 bytes; mode
                // 2 carries none.
                rawData = reader.readBytes(record.getTriangleCount() * 4);
                break;

            case 2:
                rawData = null;
                break;

            default:
                throw new InvalidStateException(StringHelper.concat(new String[]{"Unknown gradient fill mode: ", EnumHelper.getName(GradientFillRecord.class, (record.getGradientMode()))}));
        }

        GradientFillData data = new GradientFillData();
        data.setVertices(vertices);
        data.setTriangles(triangles);
        data.setRawData(rawData);

        record.setFillData(data);

        records[0] = record;
        return true;
    }
}
