/*
 * Reads and writes a RenderState record: two int32 fields, an offset, a point, a counted array of
 * ints, then a body block whose codec is chosen by bit 0x01 of the flags, and finally optional
 * fill settings when OptionalFieldsCodec.hasOptionalFields accepts the same flags. The flags are
 * read first because they steer every later branch on both sides.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ImageDataRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ImageRecordBody;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.RenderState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

public final class ImageRecordCodec {
    public static RenderState readImageRecord(BinaryReader br) {
        RenderState imageRec = new RenderState();
        imageRec.setFlags(br.readInt32());
        imageRec.setCount(br.readInt32());
        imageRec.setOffset(IntCodec.readInt(br));
        imageRec.setTransform(PointCodec.readPoint(br));

        // The dash array is prefixed by its element count, which the writer takes from the array
        // length.
        int numDashes = br.readInt32();
        imageRec.setDashes(IntCodec.readInts(numDashes, br));

        ImageData brushObj;
        // Bit 0x01 set means a compressed block follows; otherwise a plain byte block is read.
        if ((imageRec.getFlags() & 1) == 1) {
            brushObj = CompressedBlockCodec.readCompressedBlock(br);
        } else {
            brushObj = ByteBlockCodec.readByteBlock(br);
        }

        imageRec.setBrush(brushObj);

        // Flags with only bit 0x01 set carry no optional fields, so the pen is left unset.
        if (OptionalFieldsCodec.hasOptionalFields(imageRec.getFlags())) {
            imageRec.setPen(OptionalFieldsCodec.readOptionalFields(imageRec.getFlags(), br));
        }

        return imageRec;
    }

    public static void writeImageRecord(RenderState imageRec, BinaryWriter bw, WriteContext context) {
        bw.writeInt32(imageRec.getFlags());
        bw.writeInt32(imageRec.getCount());
        IntCodec.writeInt(imageRec.getOffset(), bw);
        PointCodec.writePoint(imageRec.getTransform(), bw);
        bw.writeInt32(imageRec.getDashes().length);
        IntCodec.writeInts(imageRec.getDashes(), bw);

        if ((imageRec.getFlags() & 1) == 1) {
            // The brush must be an ImageRecordBody here and an ImageDataRecord in the other
            // branch, matching the kind the reader built for the same flag.
            CompressedBlockCodec.writeCompressedBlock(TypeHelper.cast(imageRec.getBrush(), ImageRecordBody.class), bw);
        } else {
            ByteBlockCodec.writeByteBlock(TypeHelper.cast(imageRec.getBrush(), ImageDataRecord.class), bw);
        }

        if (OptionalFieldsCodec.hasOptionalFields(imageRec.getFlags())) {
            OptionalFieldsCodec.writeOptionalFields(imageRec.getPen(), imageRec.getFlags(), bw);
        }
    }

    private ImageRecordCodec() {
    }
}
