/*
 * Reads and writes an image brush in a fixed order. First come flags, wrap mode, colour, an offset
 * point and a counted int array. Then comes a brush body whose kind is chosen by flag bit 0x1, and
 * finally optional fields when the flags call for them. The same flags drive both directions, so
 * the stored flags must match the attached objects.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.libs.vendor.imaging.fileformats.metafile.emfplus.objects.ArrayData;
import com.belvovio.viewer.internal.libs.vendor.imaging.fileformats.metafile.emfplus.objects.BrushData;
import com.belvovio.viewer.internal.libs.vendor.imaging.fileformats.metafile.emfplus.objects.NestedStreamData;
import com.belvovio.viewer.internal.libs.vendor.imaging.fileformats.metafile.emfplus.objects.TextureBrushData;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.libs.vendor.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public final class ImageBrushCodec {
    private ImageBrushCodec() {
    }

    public static TextureBrushData readImageBrush(BinaryReader reader) {
        TextureBrushData imageBrush = new TextureBrushData();
        imageBrush.setFlags(reader.readInt());
        imageBrush.setWrapMode(reader.readInt());
        imageBrush.setColor(IntCodec.readInt(reader));
        imageBrush.setOffset(PointFCodec.readPointF(reader));
        // The count is read first and then that many ints; writeImageBrush writes the array length
        // in the same place.
        imageBrush.setItems(IntCodec.readIntArray(reader.readInt(), reader));

        // Bit 0x1 set means a nested stream body and clear means an array body; writing casts the
        // stored brush to the matching type.
        BrushData brush = (imageBrush.getFlags() & 0x00000001) == 0x00000001
            ? NestedStreamCodec.read(reader)
            : ArrayCodec.read(reader);
        imageBrush.setBrush(brush);

        // Optional fields follow when any bit in 0xDE is set. For example, flags 0x03 give a
        // nested stream body followed by a matrix.
        if (OptionalFieldsCodec.hasOptionalFields(imageBrush.getFlags())) {
            imageBrush.setOptionalFields(OptionalFieldsCodec.readOptionalFields(imageBrush.getFlags(), reader));
        }
        return imageBrush;
    }

    public static void writeImageBrush(TextureBrushData imageBrush, BinaryWriter writer, WriteContext writeContext) {
        writer.writeInt(imageBrush.getFlags());
        writer.writeInt(imageBrush.getWrapMode());
        IntCodec.writeInt(imageBrush.getColor(), writer);
        PointFCodec.writePointF(imageBrush.getOffset(), writer);
        writer.writeInt(imageBrush.getItems().length);
        IntCodec.writeIntArray(imageBrush.getItems(), writer);

        if ((imageBrush.getFlags() & 0x00000001) == 0x00000001) {
            NestedStreamCodec.write(TypeHelper.<NestedStreamData>cast(imageBrush.getBrush(), NestedStreamData.class), writer);
        } else {
            ArrayCodec.write(TypeHelper.<ArrayData>cast(imageBrush.getBrush(), ArrayData.class), writer);
        }

        if (OptionalFieldsCodec.hasOptionalFields(imageBrush.getFlags())) {
            OptionalFieldsCodec.writeOptionalFields(imageBrush.getOptionalFields(), imageBrush.getFlags(), writer);
        }
    }
}
