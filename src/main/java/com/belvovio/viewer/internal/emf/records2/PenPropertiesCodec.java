/*
 * Reads and writes a bundle of optional pen properties, each present only when its bit in a flag
 * word from the caller is set. The bits run from 1 to 4096 in a fixed order. The stream holds the
 * present fields back to back with no gaps, so reader and writer must test the bits in the same
 * order with the same flags. Nested blocks go to the bounds, image blob, blob, compound and sized
 * record codecs.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.nodes.ParagraphFormat;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class PenPropertiesCodec {
    public static ParagraphFormat readPenProperties(int flags, InputStreamReader2 reader) {
        ParagraphFormat data = new ParagraphFormat();

        // For example, flags 10 (2 + 8) reads width, then left, 8 bytes in all, and leaves every
        // other property unset.
        if ((flags & 1) > 0)
            data.setBrush(BoundsIo.readBounds(reader));
        if ((flags & 2) > 0)
            data.setWidth(reader.readInt());
        if ((flags & 4) > 0)
            data.setHeight(reader.readInt());
        if ((flags & 8) > 0)
            data.setLeft(reader.readInt());
        // Opacity travels as an int and is widened to float here. The writer converts it back with
        // TypeHelper.toInt32, so a fractional opacity does not survive a round trip.
        if ((flags & 16) > 0)
            data.setOpacity((float) reader.readInt());
        if ((flags & 32) > 0)
            data.setTop(reader.readInt());
        if ((flags & 64) > 0)
            data.setOffset(reader.readInt());
        // Unlike opacity, spacing is stored as a raw float.
        if ((flags & 128) > 0)
            data.setSpacing(reader.readFloat());
        if ((flags & 256) > 0)
            data.setTransform(ImageBlobRecordCodec.readImageBlobRecord(reader));
        if ((flags & 512) > 0)
            data.setCount(reader.readInt());
        if ((flags & 1024) > 0)
            data.setClip(BlobRecordCodec.readBlobRecord(reader));
        if ((flags & 2048) > 0)
            data.setShadow(CompoundRecordCodec.readCompoundRecord(reader));
        if ((flags & 4096) > 0)
            data.setBorder(SizedRecordCodec.readSizedRecord(reader));

        return data;
    }

    public static void writePenProperties(ParagraphFormat data, int flags, BinaryWriter writer) {
        if ((flags & 1) > 0)
            BoundsIo.writeBounds(data.getBrush(), writer);
        if ((flags & 2) > 0)
            writer.writeInt(data.getWidth());
        if ((flags & 4) > 0)
            writer.writeInt(data.getHeight());
        if ((flags & 8) > 0)
            writer.writeInt(data.getLeft());
        if ((flags & 16) > 0)
            writer.writeInt(TypeHelper.toInt32(data.getOpacity()));
        if ((flags & 32) > 0)
            writer.writeInt(data.getTop());
        if ((flags & 64) > 0)
            writer.writeInt(data.getOffset());
        if ((flags & 128) > 0)
            writer.writeFloat(data.getSpacing());
        if ((flags & 256) > 0)
            ImageBlobRecordCodec.writeImageBlobRecord(data.getTransform(), writer);
        if ((flags & 512) > 0) {
            writer.writeInt(data.getCount());
        }
        if ((flags & 1024) > 0) {
            BlobRecordCodec.writeBlobRecord(data.getClip(), writer);
        }
        if ((flags & 2048) > 0) {
            CompoundRecordCodec.writeCompoundRecord(data.getShadow(), writer);
        }
        if ((flags & 4096) > 0)
            SizedRecordCodec.writeSizedRecord(data.getBorder(), writer);
    }
}
