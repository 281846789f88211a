package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ImageHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ImagePayload;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.List2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.BinaryIo;

/**
 * Payload codec: reads/writes the optional value array and int-pair array
 * carried by image headers.
 */
public final class PayloadCodec {

    /**
     * Reads the payload described by an image header.
     */
    public static ImagePayload readPayload(ImageHeader imageRecord, BinaryReader reader) {

        // read the payload data
        ImagePayload palette = new ImagePayload();
        if (imageRecord.getFlags() > 0) {
            palette.setValues(BinaryIo.readFloats(imageRecord.getFlags(), reader));
        }
        if (imageRecord.getDataSize() > 0) {
            List2[] pointsRecord = new List2[imageRecord.getDataSize()];
            for (int i = 0; i < pointsRecord.length; i++) {
                pointsRecord[i] = IntPairCodec2.readIntPair(reader);
            }

            palette.setPairs(pointsRecord);
        }

        return palette;
    }

    /**
     * Writes the payload of an image header to the stream.
     */
    public static void writePayload(ImagePayload palette, ImageHeader imageRecord, BinaryWriter writer) {
        if (imageRecord.getFlags() > 0) {
            BinaryIo.writeFloats(palette.getValues(), writer);
        }

        if (imageRecord.getDataSize() > 0) {

            for (List2 point : palette.getPairs()) {
                IntPairCodec2.writeIntPair(point, writer);
            }

        }
    }

    private PayloadCodec() {

    }
}
