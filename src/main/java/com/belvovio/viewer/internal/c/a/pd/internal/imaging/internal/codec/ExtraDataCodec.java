/*
 * Reads and writes a shape's extra data: an optional matrix, present when bit value 2 of the shape
 * flags is set, then an optional image. No flag marks the image; reading decides by how many of
 * the given bytes remain after the matrix.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ExtraData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.WriteContext;

/**
 * Extra-data codec: reads/writes the optional matrix and embedded image data of a shape.
 */
public final class ExtraDataCodec {

    /**
     * Reads extra data for the requested number of bytes.
     */
    public static ExtraData readExtraData(int shapeFlag, int size, BinaryReader reader) {

        // Remember stream position
        long position = reader.getBaseStream().getPosition();

        ExtraData extraData = new ExtraData();

        if ((shapeFlag & 2) > 0) {
            extraData.setMatrix(MatrixCodec.readMatrix(reader));
        }

        // Bytes left after the optional matrix. For example, size 100 and a 24-byte matrix leave
        // 76, which is over 24, so image data is read with 76 as both sizes.
        int bitmapSize = size - (int) (reader.getBaseStream().getPosition() - position);
        if (bitmapSize > 24) {
            // No frame or context is passed for this nested image.
            extraData.setImageData(ImageDataSerializer.readImageData(null, bitmapSize, bitmapSize, reader, null));
        }

        return extraData;
    }

    /**
     * Writes extra data.
     */
    public static void writeExtraData(ExtraData extraData, int shapeFlag, BinaryWriter writer, WriteContext context) {
        if ((shapeFlag & 2) > 0) {
            MatrixCodec.writeMatrix(extraData.getMatrix(), writer);
        }

        // Writing depends only on whether image data is set; the reader finds it again only when
        // it takes more than 24 bytes.
        if (extraData.getImageData() != null) {
            ImageDataSerializer.writeImageData(extraData.getImageData(), writer, context);
        }
    }

    private ExtraDataCodec() {

    }
}
