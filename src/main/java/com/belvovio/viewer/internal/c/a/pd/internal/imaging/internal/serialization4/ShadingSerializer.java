/*
 * Converts a GradientBrush to and from a binary stream by handing each of its parts to a
 * serializer fetched from SerializerFactory by type. write emits a presence flag, then the
 * transform, wrap mode, stops, blend factors, blend positions, path, color, colors, start point
 * and end point. read consumes the same ten values in that order and rebuilds the brush. Eight
 * nested serializers are resolved on each call, and none is kept between calls. Both methods must
 * keep the same sequence, because nothing in the stream labels which value comes next.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization4;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.GradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.GradientStop2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.WrapMode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;

public class ShadingSerializer implements Serializer {
    @Override
    public final void write(Object objectState, BinaryWriter writer) {
        // A leading flag tells the reader whether an object follows.
        writer.writeBoolean(objectState != null);
        if (objectState == null) return;

        Serializer matrixSerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(Matrix2.class));
        Serializer wrapModeSerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(WrapMode.class));
        Serializer stopsSerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(GradientStop2[].class));
        Serializer floatArraySerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(float[].class));
        Serializer pointSerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(FloatPoint.class));
        Serializer colorSerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(Color2.class));
        Serializer colorArraySerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(Color2[].class));
        Serializer pathSerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(GraphicsPath2.class));

        GradientBrush gradientBrush = (GradientBrush) objectState;
        matrixSerializer.write(gradientBrush.getTransform(), writer);
        // The wrap mode is boxed into an Integer before it goes to the wrap-mode serializer, and
        // read unboxes the returned object with an int cast.
        wrapModeSerializer.write(Integer.valueOf(gradientBrush.getWrapMode()), writer);
        stopsSerializer.write(gradientBrush.getStops(), writer);
        // Blend factors and blend positions share the float[] serializer, so their relative order
        // is the only thing that tells them apart. Exchanging these two writes without the
        // matching reads would swap the arrays instead of raising an error.
        floatArraySerializer.write(gradientBrush.getBlendFactors(), writer);
        floatArraySerializer.write(gradientBrush.getBlendPositions(), writer);
        pathSerializer.write(gradientBrush.getPath(), writer);
        colorSerializer.write(gradientBrush.getColor(), writer);
        colorArraySerializer.write(gradientBrush.getColors(), writer);
        // Only the plain point values of the start and end points are stored.
        pointSerializer.write(gradientBrush.getStartPoint().getPoint(), writer);
        // The end point follows the start point through the same serializer. read relies on this
        // order to pass the first point to the constructor and the second to setEndPoint.
        pointSerializer.write(gradientBrush.getEndPoint().getPoint(), writer);
    }

    @Override
    public final Object read(BinaryReader reader) {
        boolean notNull = reader.readBoolean();
        if (!notNull) return null;

        Serializer matrixSerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(Matrix2.class));
        Serializer wrapModeSerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(WrapMode.class));
        Serializer stopsSerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(GradientStop2[].class));
        Serializer floatArraySerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(float[].class));
        Serializer pointSerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(FloatPoint.class));
        Serializer colorSerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(Color2.class));
        Serializer colorArraySerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(Color2[].class));
        Serializer pathSerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(GraphicsPath2.class));

        Matrix2 transform = (Matrix2) matrixSerializer.read(reader);
        int wrapMode = (int) wrapModeSerializer.read(reader);
        GradientStop2[] stops = TypeHelper.cast(stopsSerializer.read(reader), GradientStop2[].class);
        float[] blendFactors = TypeHelper.cast(floatArraySerializer.read(reader), float[].class);
        float[] blendPositions = TypeHelper.cast(floatArraySerializer.read(reader), float[].class);
        GraphicsPath2 path = (GraphicsPath2) pathSerializer.read(reader);
        Color2 color = (Color2) colorSerializer.read(reader);
        Color2[] colors = TypeHelper.cast(colorArraySerializer.read(reader), Color2[].class);
        // unbox turns the objects returned by the point serializer into FloatPoint values,
        // matching the plain points that write took from getPoint.
        FloatPoint startPoint = TypeHelper.unbox(pointSerializer.read(reader), FloatPoint.class);
        FloatPoint endPoint = TypeHelper.unbox(pointSerializer.read(reader), FloatPoint.class);

        // The constructor needs the path and the start point, so both must be read before the
        // brush is created. All other fields are applied afterwards through setters, in an order
        // unrelated to the stream order.
        GradientBrush gradientBrush = new GradientBrush(path, startPoint);
        gradientBrush.setColor(color);
        gradientBrush.setColors(colors);
        gradientBrush.setEndPoint(endPoint);
        gradientBrush.setStops(stops);
        gradientBrush.setBlendFactors(blendFactors);
        gradientBrush.setBlendPositions(blendPositions);
        gradientBrush.setTransform(transform);
        gradientBrush.setWrapMode(wrapMode);

        return gradientBrush;
    }

}
