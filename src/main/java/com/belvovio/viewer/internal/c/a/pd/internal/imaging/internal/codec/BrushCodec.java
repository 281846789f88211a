/*
 * Reads and writes a brush: a packed header, an int32 type tag, then a payload whose format the
 * tag selects. Tags 0 to 4 map to the same sub-codecs in both directions, so a brush written by
 * writeBrush reads back through readBrush with the same payload class; any other tag throws. Only
 * the shape payload receives a byte size, and only the shape and image-record payloads receive the
 * write context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.enums2.BrushType;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.Blend;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.BrushRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ClipRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ElementListRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ExtendedPayloadRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.RenderState;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ShapeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Brush codec: type-tagged brush dispatching to the appropriate sub-codec.
 */
public final class BrushCodec {

    /**
     * Reads a brush with the requested size.
     */
    public static BrushRecord readBrush(int size, BinaryReader reader) {

        BrushRecord brush = new BrushRecord();
        // Header first, then type; writeBrush emits them in the same order.
        brush.setHeader(PackedIntCodec.readPackedInt(reader));
        brush.setBrushType(reader.readInt32());
        // Byte budget passed only to the shape reader, which subtracts its own 8 bytes. For
        // example, size 40 leaves 32 here and 24 for the shape's extra data, which with no matrix
        // flag is too small to hold image data.
        int payloadSize = size - 8;
        Blend payload;
        switch (brush.getBrushType()) {
            case 0:
                payload = ElementList3.readElements(reader);
                break;
            case 1:
                payload = IntPairCodec.readIntPair(reader);
                break;
            case 2:
                payload = ShapeCodec.readShape(payloadSize, reader);
                break;
            case 3:
                payload = ImageRecordCodec.readImageRecord(reader);
                break;
            case 4:
                payload = BlockHeaderSerializer.readBlockHeader(reader);
                break;
            // An unknown tag fails before any payload is set, and the message carries the tag's
            // name from EnumBase.getName.
            default:
                throw new ImagingException(StringUtils.concat(new String[]{"Unknown brush type: ",
                        EnumBase.getName(BrushType.class, brush.getBrushType())}));
        }

        brush.setPayload(payload);
        return brush;
    }

    /**
     * Writes a brush.
     */
    public static void writeBrush(BrushRecord brush, BinaryWriter writer, WriteContext context) {
        PackedIntCodec.writePackedInt(brush.getHeader(), writer);
        writer.writeInt32(brush.getBrushType());
        switch (brush.getBrushType()) {
            case 0:
                // Each cast requires the payload to be of the class the tag implies, so the tag
                // and the payload must change together.
                ElementList3.writeElements(TypeHelper.cast(brush.getPayload(), ElementListRecord.class), writer);
                break;
            case 1:
                IntPairCodec.writeIntPair(TypeHelper.cast(brush.getPayload(), ClipRecord.class), writer);
                break;
            case 2:
                // ShapeCodec forwards the context to the extra-data writer for any embedded image.
                ShapeCodec.writeShape(TypeHelper.cast(brush.getPayload(), ShapeRecord.class), writer, context);

                break;
            case 3:
                ImageRecordCodec.writeImageRecord(TypeHelper.cast(brush.getPayload(), RenderState.class), writer, context);
                break;
            case 4:
                BlockHeaderSerializer.writeBlockHeader(TypeHelper.cast(brush.getPayload(), ExtendedPayloadRecord.class), writer);
                break;
            default:
                throw new ImagingException(StringUtils.concat(new String[]{"Unknown brush type: ",
                        EnumBase.getName(BrushType.class, brush.getBrushType())}));
        }
    }

    private BrushCodec() {

    }
}
