/*
 * Parses a path in this order: version, unsigned point count, 16-bit flags, a reserved short, the
 * points, one type byte per point, then padding to a 4-byte stream boundary. The flags choose both
 * the point encoding and the record class that wraps each type byte. The point count is checked
 * against the remaining stream length before any array is built. BitmapRecordParser, GlyphParser,
 * TransformParser and ViewportParser call this parser for their path data.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.DataRecordBase;
import com.belvovio.viewer.internal.brush.GraphicsVersion;
import com.belvovio.viewer.internal.brush.PackedFlagsData;
import com.belvovio.viewer.internal.brush.PathData;
import com.belvovio.viewer.internal.brush.PathPointData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.metafile6.DrawingConverter;
import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.MetafileStateException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.records2.ArrayReaders;

public class ImageDataParser extends RecordReader {
    @Override
    public SizedRecord parse(BinaryReader reader) {
        PathData data = new PathData();
        GraphicsVersion version = new GraphicsVersion();
        // The raw 32-bit value goes through GraphicsVersion.onUpdate rather than being stored
        // directly.
        version.onUpdate(reader.readInt32());
        data.setVersion(version);
        data.setPathPointCount(reader.readUInt32());
        // Every path point has at least one type byte, so the count cannot exceed the remaining bytes
        long pointCount = data.getPathPointCount();
        long remaining = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
        if (pointCount < 0 || pointCount > remaining) {
            throw new MetafileStateException("Path point count exceeds the remaining stream length.");
        }
        short flags = reader.readInt16();
        data.setPathPointFlags(flags);
        data.setReserved(reader.readInt16());
        DataRecordBase[] points = null;
        // Point encoding depends on bits 11 and 14 of the path point flags
        if (DrawingConverter.isBitSet(flags, 0xb)) {
            points = ArrayReaders.readRelativePoints(data.getPathPointCount(), reader);
        } else if (DrawingConverter.isBitSet(flags, 0xe)) {
            points = ArrayReaders.readCompressedPoints(data.getPathPointCount(), reader);
        } else {
            // With neither bit set, points are read as plain float pairs.
            points = ArrayReaders.readPointFArray(data.getPathPointCount(), reader);
        }
        data.setPathPoints(points);
        DataRecordBase[] bases = null;
        // Bit 12 wraps each type byte in PathPointData, otherwise in PackedFlagsData; both
        // branches read exactly one byte per point.
        if (DrawingConverter.isBitSet(flags, 12)) {
            bases = new PathPointData[(int) data.getPathPointCount()];
            for (int i = 0; i < bases.length; i++) {
                // Masking with 0xff turns the signed byte into 0..255, so 0x81 is stored as 129
                // rather than -127.
                int num = reader.readByte() & 0xff;
                PathPointData data3 = new PathPointData();
                data3.setFlags(num);
                bases[i] = data3;
            }
        } else {
            bases = new PackedFlagsData[(int) data.getPathPointCount()];
            for (int i = 0; i < bases.length; i++) {
                int num = reader.readByte() & 0xff;
                PackedFlagsData data4 = new PackedFlagsData();
                data4.setData(num);
                bases[i] = data4;
            }
        }
        data.setPathPointTypes(bases);
        // Padding up to the next 4-byte boundary
        int num3 = (4 - ((int) reader.getBaseStream().getPosition())) & 3;
        if (num3 > 0) {
            data.setAlignmentPadding(
                    reader.readBytes(num3));
        }
        return data;
    }
}
