/*
 * Converts a ColorSetRecord to and from a binary stream. The stream holds a presence flag, then
 * the count, two ColorRecord values, a TextStyle, an ImageItem and a ChartCategoryData. Each
 * nested value goes through the serializer that SerializerRegistry returns for its type. The
 * stream carries no field names or tags, so deserialize must read the fields in exactly the order
 * serialize writes them; moving one write without its matching read shifts every later value.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization;

import com.belvovio.viewer.internal.core.api.render.ChartCategoryData;
import com.belvovio.viewer.internal.core.api.render.document.layout.model.styles.ColorRecord;
import com.belvovio.viewer.internal.core.api.render.document.layout.model.styles.ColorSetRecord;
import com.belvovio.viewer.internal.core.api.render.document.layout.model.styles.ImageItem;
import com.belvovio.viewer.internal.core.api.render.document.layout.model.styles.TextStyle;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.core.api.render.internal.registry.SerializerRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class AnnotationSerializer implements Serializer {
    @Override
    public final void serialize(Object instance, BinaryWriter writer) {
        final boolean isNull = instance == null;

        // The leading flag lets deserialize return null without reading further; for a null
        // instance nothing else is written.
        writer.writeBoolean(!isNull);
        if (isNull)
            return;

        final ColorSetRecord annotation = (ColorSetRecord) instance;
        // The count goes straight after the flag, so deserialize reads it before any nested value.
        writer.writeInt32(annotation.getCount());

        // One lookup serves both color records, written first and then second; deserialize reads
        // them back in that same order.
        final Serializer pointSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(ColorRecord.class));
        pointSerializer.serialize(annotation.getFirst(), writer);
        pointSerializer.serialize(annotation.getSecond(), writer);
        SerializerRegistry.getSerializer(TypeHelper.typeOf(TextStyle.class))
                .serialize(annotation.getStyle(), writer);
        SerializerRegistry.getSerializer(TypeHelper.typeOf(ImageItem.class))
                .serialize(annotation.getItem(), writer);
        SerializerRegistry.getSerializer(TypeHelper.typeOf(ChartCategoryData.class))
                .serialize(annotation.getCategory(), writer);
    }

    @Override
    public final Object deserialize(BinaryReader reader) {
        if (!reader.readBoolean())
            return null;

        final int count = reader.readInt32();

        final Serializer pointSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(ColorRecord.class));
        final ColorRecord first = (ColorRecord) pointSerializer.deserialize(reader);
        final ColorRecord second = (ColorRecord) pointSerializer.deserialize(reader);
        final TextStyle style = (TextStyle) SerializerRegistry.getSerializer(TypeHelper.typeOf(TextStyle.class))
                .deserialize(reader);
        final ImageItem item = (ImageItem) SerializerRegistry.getSerializer(TypeHelper.typeOf(ImageItem.class))
                .deserialize(reader);
        final ChartCategoryData category = (ChartCategoryData) SerializerRegistry.getSerializer(TypeHelper.typeOf(ChartCategoryData.class))
                .deserialize(reader);

        // The record is built only after every nested read has returned, so an exception from a
        // nested serializer leaves no partly filled ColorSetRecord.
        final ColorSetRecord result = new ColorSetRecord();
        result.setCount(count);
        result.setFirst(first);
        result.setSecond(second);
        result.setStyle(style);
        result.setItem(item);
        result.setCategory(category);
        return result;
    }
}
