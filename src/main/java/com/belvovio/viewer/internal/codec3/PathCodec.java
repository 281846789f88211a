/*
 * Decodes and encodes a path record. The record holds a packed header, a point count, flags, a
 * reserved 16-bit field, the points, one type byte per point and optional padding to a 4-byte
 * boundary. The flag bits 0x800 and 0x4000 pick one of three point encodings, and 0x1000 picks the
 * class used for the type entries. The reader checks the point data against the record size before
 * it reads, and returns the path partly filled when the check fails. The writer emits the same
 * fields, taking the encodings from the stored flags.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.gdiplus.enums.ImageFlags;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.metafile.emfplus.records.PathObject;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.metafile.emfplus.records.PathPointBase;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.metafile.emfplus.records.PathPointByte;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.metafile.emfplus.records.PathPointInfo;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.sync.EnumBase;

public final class PathCodec {
    /**
     * recordSize bounds the point data. checkAlign makes the stream skip padding after the type
     * bytes.
     */
    public static PathObject readPath(BinaryReader reader, boolean checkAlign, int recordSize) {
        PathObject result = new PathObject();

        result.setHeader(PackedValueCodec.readPackedValue(reader));

        int numPoints = reader.readInt32();
        short flags = reader.readInt16();
        result.setFlags(flags);

        // The reserved 16-bit field is consumed and thrown away, which keeps the points aligned
        // right after it.
        reader.readInt16();

        // These are the fixed 12 bytes counted ahead of the point data in each size check below.
        int startPosition = 12;
        // With a negative count the result keeps only its header and flags, and its points and
        // types stay unset.
        if (numPoints < 0)
            return result;

        // Setting any bit other than 0x2, 0x8 and 0x10 only logs a message. Decoding goes on as
        // normal.
        int flagStatus = flags & ~0x1a;
        if (flagStatus > 0) {
            Debug2.write(StringHelper.concat(new String[]{"Damage EmfPlusPath flags = ", EnumBase.getName(ImageFlags.class, flags)}));
        }

        // Points are stored compressed (0x800), as 16-bit integers (0x4000) or as floats
        PointF2[] points;
        if ((flags & 0x800) > 0) {
            // The multiply is done in long so a huge count cannot overflow past the check. Two
            // bytes is the smallest compressed point. For example, 50 points need 112 bytes, which
            // fails against a recordSize of 100 and returns before any point bytes are read.
            if ((long) numPoints * 2 + startPosition > recordSize) {
                return result;
            }

            points = CompressedPointFCodec.readCompressedPoints(numPoints, reader);
        } else {
            if ((flags & 0x4000) > 0) {
                // 16-bit points take 4 bytes each, for an X and a Y short.
                if ((long) numPoints * 4 + startPosition > recordSize) {
                    return result;
                }

                points = Point16Codec.readPoint16Array(numPoints, reader);
            } else {
                // Float points take 8 bytes each. Like the other failed checks, this return leaves
                // points and types unset.
                if ((long) numPoints * 8 + startPosition > recordSize) {
                    return result;
                }

                points = PointFCodec.readPointFArray(numPoints, reader);
            }
        }

        result.setPoints(points);

        PathPointBase[] types;
        // Both branches read one byte per point, masked to 0..255. The flag only changes the
        // element class. These type bytes are not part of the size check.
        if ((flags & 0x1000) > 0) {
            types = new PathPointByte[numPoints];
            for (int i = 0; i < types.length; i++) {
                PathPointByte b = new PathPointByte();
                b.setData(reader.readByte() & 255);
                types[i] = b;
            }
        } else {
            types = new PathPointInfo[numPoints];
            for (int i = 0; i < types.length; i++) {
                PathPointInfo b = new PathPointInfo();
                b.setData(reader.readByte() & 255);
                types[i] = b;
            }
        }

        // Skip to the next 4-byte boundary
        if (checkAlign) {
            // Padding is worked out from the absolute stream position. At position 13 the padding
            // is 1, and the stream moves 3 bytes on to 16.
            int padding = (int) (reader.baseStream().getPosition() % 4);
            if (padding > 0) {
                reader.baseStream().seek(4L - padding, 1);
            }
        }

        result.setTypes(types);
        return result;
    }

    /**
     * A path without points writes nothing at all, not even its header.
     */
    public static void writePath(PathObject value, BinaryWriter writer, boolean checkAlign) {
        if (value.getPoints() == null)
            return;

        PackedValueCodec.writePackedValue(value.getHeader(), writer);
        // The count comes from the points array, so it always matches the points written below.
        writer.writeInt32(value.getPoints().length);
        writer.writeInt16(value.getFlags());
        writer.writeInt16((short) 0);

        // The point encoding and type handling follow the stored flags. The flags are not
        // recomputed from the data.
        short flags = value.getFlags();
        int flagStatus = flags & ~0x1a;
        if (flagStatus > 0)
            Debug2.write(StringHelper.concat(new String[]{"Damage EmfPlusPath flags = ", EnumBase.getName(ImageFlags.class, flags)}));

        if ((flags & 0x800) > 0) {
            CompressedPointFCodec.writeCompressedPoints(value.getPoints(), writer);
        } else {
            if ((flags & 0x4000) > 0) {
                Point16Codec.writePoint16Array(value.getPoints(), writer);
            } else {
                PointFCodec.writePointFArray(value.getPoints(), writer);
            }
        }

        if ((flags & 0x1000) > 0) {
            // The 0x1000 flag picks the same element class here that readPath built on read.
            for (PathPointByte point : TypeHelper.castTo(value.getTypes(), PathPointByte[].class)) {
                writer.writeByte((byte) point.getData());
            }
        } else {
            for (PathPointInfo point : TypeHelper.castTo(value.getTypes(), PathPointInfo[].class)) {
                writer.writeByte((byte) point.getData());
            }
        }

        // Pad with zeros to the next 4-byte boundary
        if (checkAlign) {
            // At position 22 the padding is 2, so 2 zero bytes are written to reach 24.
            int padding = (int) (writer.baseStream().getPosition() % 4);
            if (padding > 0) {
                writer.writeBytes(new byte[4 - padding]);
            }
        }
    }

    private PathCodec() {
    }
}
