/*
 * Writes an EmbeddedFont to a BinaryWriter and rebuilds one from an InputStreamReader2, despite
 * the page-oriented names. Each method first handles a boolean presence flag. It then looks up
 * per-type serializers from SerializerRegistry and passes the font's parts through them in one
 * fixed sequence: matrix, wrap mode, raw data bytes, a float size, style colors and the metrics
 * rectangle. Reading must consume the fields in exactly the order writing produced them, because
 * the stream carries no field tags.
 */
package com.belvovio.viewer.internal.serialization;

import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.EmbeddedFont;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.WrapMode2;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.SerializerRegistry;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PageSerializer implements ObjectSerializer
{
    @Override
    public final void serialize(Object value, BinaryWriter stream)
    {
        // A null value is written as a lone false flag, so deserialize can return null without
        // reading anything further.
        boolean isNotEmptyPage = value != null;
        stream.writeBoolean(isNotEmptyPage);
        if (value == null)
        {
            return;
        }
        // Serializers are fetched on every call rather than cached, so the registry must already
        // hold entries for these five types before serialize runs.
        ObjectSerializer matrixSerializer = SerializerRegistry.getSerializer(TypeHelper.getTypeInfo(Matrix2.class));
        ObjectSerializer wrapModeSerializer = SerializerRegistry.getSerializer(TypeHelper.getTypeInfo(WrapMode2.class));
        ObjectSerializer byteSerializer = SerializerRegistry.getSerializer(TypeHelper.getTypeInfo(byte[].class));
        ObjectSerializer floatRectangleSerializer = SerializerRegistry.getSerializer(TypeHelper.getTypeInfo(FloatRectangle.class));
        ObjectSerializer color2Serializer = SerializerRegistry.getSerializer(TypeHelper.getTypeInfo(Color2[].class));

        // A non-null value that is not an EmbeddedFont fails here with a ClassCastException, after
        // the true flag has already been written to the stream.
        EmbeddedFont embeddedFont = (EmbeddedFont) value;

        matrixSerializer.serialize(embeddedFont.getMatrix(), stream);
        wrapModeSerializer.serialize(embeddedFont.getWrapMode(), stream);
        byteSerializer.serialize(embeddedFont.getData(), stream);

        // The size is written directly between the byte data and the styles, matching the
        // readFloat position in deserialize.
        stream.writeFloat(embeddedFont.getSize());

        color2Serializer.serialize(embeddedFont.getStyles(), stream);
        floatRectangleSerializer.serialize(embeddedFont.getMetrics(), stream);
    }

    @Override
    public final Object deserialize(InputStreamReader2 stream)
    {
        boolean isNotEmptyPage = stream.readBoolean();

        if (!isNotEmptyPage)
        {
            return null;
        }
        ObjectSerializer matrixSerializer = SerializerRegistry.getSerializer(TypeHelper.getTypeInfo(Matrix2.class));
        ObjectSerializer wrapSerializer = SerializerRegistry.getSerializer(TypeHelper.getTypeInfo(WrapMode2.class));
        ObjectSerializer byteSerializer = SerializerRegistry.getSerializer(TypeHelper.getTypeInfo(byte[].class));
        ObjectSerializer floatRectangleSerializer = SerializerRegistry.getSerializer(
                TypeHelper.getTypeInfo(FloatRectangle.class));
        ObjectSerializer color2Serializer = SerializerRegistry.getSerializer(TypeHelper.getTypeInfo(Color2[].class));

        // Maintain the order of deserialization
        Matrix2 matrix = (Matrix2) matrixSerializer.deserialize(stream);
        // The wrap mode comes back as a boxed Integer ordinal, and unboxing it throws a
        // NullPointerException if the wrap serializer yields null.
        int wrapModeOrd = (Integer) wrapSerializer.deserialize(stream);
        byte[] data = TypeHelper.castTo(byteSerializer.deserialize(stream), byte[].class);
        float fontSize = stream.readFloat();

        Color2[] styles = TypeHelper.castTo(color2Serializer.deserialize(stream), Color2[].class);
        FloatRectangle metrics = TypeHelper.unboxTo(
                floatRectangleSerializer.deserialize(stream), FloatRectangle.class);

        // The font is built from the data bytes first, and the remaining values are applied
        // afterwards in an order independent of the read order.
        EmbeddedFont embeddedFont = new EmbeddedFont(data);

        embeddedFont.setSize(fontSize);
        embeddedFont.setStyles(styles);
        embeddedFont.copyMetricsTo(metrics);
        embeddedFont.setMatrix(matrix);
        embeddedFont.setWrapMode(wrapModeOrd);

        return embeddedFont;
    }
}
