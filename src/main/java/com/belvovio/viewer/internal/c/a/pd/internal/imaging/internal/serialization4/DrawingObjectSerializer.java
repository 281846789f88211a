/*
 * Serializes a LinearGradientBrush2 as a presence flag followed by its fields in a fixed order.
 * Most fields are written through serializers that SerializerFactory resolves by type, and those
 * fields carry their own encoding. The clamped flag and the angle are written raw. read fetches
 * the same seven serializers and consumes the fields in the same order. It then builds the brush
 * from its end points and colors and applies the rest of the state through setters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization4;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.GradientStop2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.LinearGradientBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.WrapMode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;

public class DrawingObjectSerializer implements Serializer {
    @Override
    public final void write(Object o, BinaryWriter writer) {
        writer.writeBoolean(o != null);

        if (o == null)
            return;

        // The serializers are resolved again on every call, and write and read fetch the same
        // seven so that each field uses the same encoding both ways.
        Serializer matrixSerializer = SerializerFactory.getSerializer(TypeHelper.toDescriptor(Matrix2.class));
        Serializer wrapSerializer = SerializerFactory.getSerializer(TypeHelper.toDescriptor(WrapMode.class));
        Serializer colorStopsSerializer = SerializerFactory.getSerializer(TypeHelper.toDescriptor(GradientStop2[].class));
        Serializer floatsSerializer = SerializerFactory.getSerializer(TypeHelper.toDescriptor(float[].class));
        Serializer rectSerializer = SerializerFactory.getSerializer(TypeHelper.toDescriptor(RectangleF2.class));
        Serializer pointSerializer = SerializerFactory.getSerializer(TypeHelper.toDescriptor(FloatPoint.class));
        Serializer colorSerializer = SerializerFactory.getSerializer(TypeHelper.toDescriptor(Color2.class));

        LinearGradientBrush2 brush = (LinearGradientBrush2)o;

        // The order of these writes is the stream format: transform, wrap mode, stops, offsets,
        // scales, source bounds, start and end color, clamped flag, angle, start and end point.
        // read consumes the fields in exactly this order, so any change must be made in both
        // methods.
        matrixSerializer.write(brush.getTransform(), writer);
        wrapSerializer.write(brush.getWrapMode(), writer);
        colorStopsSerializer.write(brush.getStops(), writer);
        floatsSerializer.write(brush.getOffsets(), writer);
        floatsSerializer.write(brush.getScales(), writer);
        // Only the bounds of the brush source are stored, and read restores them through
        // setBounds.
        rectSerializer.write(brush.getSource().getBounds(), writer);
        colorSerializer.write(brush.getStartColor(), writer);
        colorSerializer.write(brush.getEndColor(), writer);
        writer.writeBoolean(brush.isClamped());
        writer.writeDouble(brush.getAngle());
        // The values written are the copies returned by copy(), not the point objects the brush
        // holds.
        pointSerializer.write(brush.getStartPoint().copy(), writer);
        pointSerializer.write(brush.getEndPoint().copy(), writer);
    }

    @Override
    public final Object read(BinaryReader reader) {
        if (!reader.readBoolean())
            return null;

        Serializer matrixSerializer = SerializerFactory.getSerializer(TypeHelper.toDescriptor(Matrix2.class));
        Serializer wrapSerializer = SerializerFactory.getSerializer(TypeHelper.toDescriptor(WrapMode.class));
        Serializer colorStopsSerializer = SerializerFactory.getSerializer(TypeHelper.toDescriptor(GradientStop2[].class));
        Serializer floatsSerializer = SerializerFactory.getSerializer(TypeHelper.toDescriptor(float[].class));
        Serializer rectSerializer = SerializerFactory.getSerializer(TypeHelper.toDescriptor(RectangleF2.class));
        Serializer pointSerializer = SerializerFactory.getSerializer(TypeHelper.toDescriptor(FloatPoint.class));
        Serializer colorSerializer = SerializerFactory.getSerializer(TypeHelper.toDescriptor(Color2.class));

        Matrix2 matrix = (Matrix2)matrixSerializer.read(reader);
        // The wrap mode comes back boxed, so unboxing throws NullPointerException if the wrap
        // serializer returns null.
        int wrap = (Integer)wrapSerializer.read(reader);
        GradientStop2[] colorStops2s = (TypeHelper.castArray(colorStopsSerializer.read(reader), GradientStop2[].class));
        float[] positions = TypeHelper.castArray(floatsSerializer.read(reader), float[].class);
        float[] blend = TypeHelper.castArray(floatsSerializer.read(reader), float[].class);
        RectangleF2 source = TypeHelper.cast(rectSerializer.read(reader), RectangleF2.class);
        Color2 startColor = (Color2)colorSerializer.read(reader);
        Color2 endColor = (Color2)colorSerializer.read(reader);
        boolean clamped = reader.readBoolean();
        double angle = reader.readDouble();
        FloatPoint startPoint = TypeHelper.cast(pointSerializer.read(reader), FloatPoint.class);
        FloatPoint endPoint = TypeHelper.cast(pointSerializer.read(reader), FloatPoint.class);

        // The order of the setter calls that follow differs from the read order and has no effect
        // on the stream.
        LinearGradientBrush2 brush = new LinearGradientBrush2(startPoint, endPoint, startColor, endColor);
        brush.setAngle(angle);
        brush.setClamped(clamped);
        brush.setBounds(source);
        brush.setStops(colorStops2s);
        brush.setOffsets(positions);
        brush.setScales(blend);
        brush.setTransform(matrix);
        brush.setWrapMode(wrap);

        return brush;
    }
}
