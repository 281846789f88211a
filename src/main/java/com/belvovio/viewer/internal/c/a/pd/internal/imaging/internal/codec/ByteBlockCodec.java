/*
 * Encodes an array of points as an int32 count followed by the points, written and read through
 * PointCodec.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ImageDataRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;

/**
 * Byte-block codec: a length-prefixed list of points.
 */
public final class ByteBlockCodec {

    /**
     * Reads a bytes block.
     */
    public static ImageDataRecord readByteBlock(BinaryReader reader) {

        ImageDataRecord record = new ImageDataRecord();
        int intsCount = reader.readInt32();
        // A count of zero or less reads nothing further and leaves the points unset.
        if (intsCount > 0) {
            record.setPoints(PointCodec.readPoints(intsCount, reader));
        }
        return record;
    }

    /**
     * Writes a bytes block.
     */
    public static void writeByteBlock(ImageDataRecord dataBlock, BinaryWriter writer) {

        // Points must be non-null here; an empty array writes only the zero count, which reads
        // back with points unset.
        writer.writeInt32(dataBlock.getPoints().length);
        if (dataBlock.getPoints().length > 0) {
            PointCodec.writePoints(dataBlock.getPoints(), writer);
        }
    }

    private ByteBlockCodec() {

    }
}
