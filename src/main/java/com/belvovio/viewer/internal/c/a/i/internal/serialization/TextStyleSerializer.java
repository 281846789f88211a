/*
 * Converts a TextStyle to and from a binary stream. The stream holds a presence flag, then size,
 * two ids, a ColorRecord array, mode and alignment, a float weight array, four paddings and flags.
 * The two arrays go through the serializers the registry returns for ColorRecord[] and float[];
 * the scalars are written directly. The stream is untagged, so the read order must match the write
 * order exactly.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization;

import com.belvovio.viewer.internal.core.api.render.document.layout.model.styles.ColorRecord;
import com.belvovio.viewer.internal.core.api.render.document.layout.model.styles.TextStyle;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.core.api.render.internal.registry.SerializerRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class TextStyleSerializer implements Serializer {
    @Override
    public final void serialize(Object instance, BinaryWriter writer) {
        final boolean isNull = instance == null;

        writer.writeBoolean(!isNull);
        if (isNull)
            return;

        final TextStyle textStyle = (TextStyle) instance;

        writer.writeSingle(textStyle.getSize());
        writer.writeInt64(textStyle.getFirstId());
        writer.writeInt64(textStyle.getSecondId());
        SerializerRegistry.getSerializer(TypeHelper.typeOf(ColorRecord[].class))
                .serialize(textStyle.getColors(), writer);
        // Mode, alignment and the four paddings use writeCompactInt, while flags use writeInt32.
        // Each field must be read back with the matching readCompactInt or readInt32 call, or
        // every later field is misread.
        writer.writeCompactInt(textStyle.getMode());
        writer.writeCompactInt(textStyle.getAlign());
        SerializerRegistry.getSerializer(TypeHelper.typeOf(float[].class))
                .serialize(textStyle.getWeights(), writer);
        // The paddings go left, right, top, bottom, and deserialize reads them into padL, padR,
        // padT and padB in that order.
        writer.writeCompactInt(textStyle.getPadLeft());
        writer.writeCompactInt(textStyle.getPadRight());
        writer.writeCompactInt(textStyle.getPadTop());
        writer.writeCompactInt(textStyle.getPadBottom());
        writer.writeInt32(textStyle.getFlags());
    }

    @Override
    public final Object deserialize(BinaryReader reader) {
        if (!reader.readBoolean())
            return null;

        final float size = reader.readSingle();
        final long firstId = reader.readInt64();
        final long secondId = reader.readInt64();
        // TypeHelper.cast turns the registry's Object result into a typed array; the weights below
        // go through the same step for float[].
        final ColorRecord[] colors = TypeHelper.cast(
                SerializerRegistry.getSerializer(TypeHelper.typeOf(ColorRecord[].class))
                        .deserialize(reader), ColorRecord[].class);
        final int mode = reader.readCompactInt();
        final int alignment = reader.readCompactInt();
        final float[] weights = TypeHelper.cast(
                SerializerRegistry.getSerializer(TypeHelper.typeOf(float[].class))
                        .deserialize(reader), float[].class);
        final int padL = reader.readCompactInt();
        final int padR = reader.readCompactInt();
        final int padT = reader.readCompactInt();
        final int padB = reader.readCompactInt();
        final int flags = reader.readInt32();

        // The style is constructed only after all twelve values are read, then filled through
        // setters.
        final TextStyle result = new TextStyle();
        result.setSize(size);
        result.setFirstId(firstId);
        result.setSecondId(secondId);
        result.setColors(colors);
        result.setMode(mode);
        result.setAlign(alignment);
        result.setWeights(weights);
        result.setPadLeft(padL);
        result.setPadRight(padR);
        result.setPadTop(padT);
        result.setPadBottom(padB);
        result.setFlags(flags);
        return result;
    }
}
