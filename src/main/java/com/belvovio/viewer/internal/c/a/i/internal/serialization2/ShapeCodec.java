/*
 * Encodes and decodes a LinearGradient as a presence flag followed by twelve fields: transform,
 * wrap mode, stops, positions, offsets, bounds, start and end colors, the scaled flag, the angle,
 * and start and end points. Most fields use codecs from SerializerRegistry, while the scaled flag
 * and the angle are written inline as a boolean and a double. read must consume fields in the same
 * order write produces them. The points and colors then feed the constructor, and the rest go
 * through setters.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization2;

import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.GradientStop2;
import com.belvovio.viewer.internal.drawing5.LinearGradient;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.IntType;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.serialization2.SerializerRegistry;

public class ShapeCodec implements Serializer {
    @Override
    public final void write(Object obj, BinaryWriter binaryWriter) {
        // A leading flag tells the reader whether a value follows.
        binaryWriter.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }
        // Seven codecs are fetched per call after the null check; the float[] codec, the Color2
        // codec and the FloatPoint codec are each used for two fields.
        Serializer matrixSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Matrix2.class));
        Serializer intSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(IntType.class));
        Serializer stopsSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(GradientStop2[].class));
        Serializer floatArraySerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(float[].class));
        Serializer rectSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(RectF.class));
        Serializer pointSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(FloatPoint.class));
        Serializer colorSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class));
        LinearGradient linearGradient = (LinearGradient) obj;
        matrixSerializer.write(linearGradient.getTransform(), binaryWriter);
        // Wrap mode is boxed to pass through the IntType codec; read unboxes the result, which
        // throws NullPointerException if that codec returns null.
        intSerializer.write(Integer.valueOf(linearGradient.getWrapMode()), binaryWriter);
        stopsSerializer.write(linearGradient.getStops(), binaryWriter);
        floatArraySerializer.write(linearGradient.getPositions(), binaryWriter);
        floatArraySerializer.write(linearGradient.getOffsets(), binaryWriter);
        rectSerializer.write(linearGradient.getBounds(), binaryWriter);
        // Start color precedes end color, and start point precedes end point; since each pair
        // shares a codec, only stream position tells them apart, so reordering one side alone
        // would swap them.
        colorSerializer.write(linearGradient.getStartColor(), binaryWriter);
        colorSerializer.write(linearGradient.getEndColor(), binaryWriter);
        // The scaled flag and angle bypass the registry and are written raw, so read must call
        // readBoolean and readDouble at the matching point.
        binaryWriter.writeBoolean(linearGradient.isScaled());
        binaryWriter.writeDouble(linearGradient.getAngle());
        pointSerializer.write(linearGradient.getStartPoint(), binaryWriter);
        pointSerializer.write(linearGradient.getEndPoint(), binaryWriter);
    }

    @Override
    public final Object read(BinaryReader binaryReader) {
        // A false flag means a null gradient was written, and nothing else follows for it.
        if (!binaryReader.readBoolean()) {
            return null;
        }
        Serializer matrixSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Matrix2.class));
        Serializer intSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(IntType.class));
        Serializer stopsSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(GradientStop2[].class));
        Serializer floatArraySerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(float[].class));
        Serializer rectSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(RectF.class));
        Serializer pointSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(FloatPoint.class));
        Serializer colorSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class));
        Matrix2 transform = (Matrix2) matrixSerializer.read(binaryReader);
        int intValue = (Integer) intSerializer.read(binaryReader);
        GradientStop2[] stops = TypeHelper.castTo(stopsSerializer.read(binaryReader), GradientStop2[].class);
        float[] positions = TypeHelper.castTo(floatArraySerializer.read(binaryReader), float[].class);
        float[] offsets = TypeHelper.castTo(floatArraySerializer.read(binaryReader), float[].class);
        RectF bounds = TypeHelper.castNullable(rectSerializer.read(binaryReader), RectF.class);
        Color2 startColor = (Color2) colorSerializer.read(binaryReader);
        Color2 endColor = (Color2) colorSerializer.read(binaryReader);
        boolean scaled = binaryReader.readBoolean();
        double angle = binaryReader.readDouble();
        FloatPoint startPoint = TypeHelper.castNullable(pointSerializer.read(binaryReader), FloatPoint.class);
        FloatPoint endPoint = TypeHelper.castNullable(pointSerializer.read(binaryReader), FloatPoint.class);
        // The constructor takes both points and both colors; angle, scaled flag, bounds, stops,
        // positions, offsets, transform and wrap mode follow as setters, with the angle applied
        // before the scaled flag.
        LinearGradient linearGradient = new LinearGradient(startPoint, endPoint, startColor, endColor);
        linearGradient.setAngle(angle);
        linearGradient.setScaled(scaled);
        linearGradient.setBounds(bounds);
        linearGradient.setStops(stops);
        linearGradient.setPositions(positions);
        linearGradient.setOffsets(offsets);
        linearGradient.setTransform(transform);
        linearGradient.setWrapMode(intValue);
        return linearGradient;
    }
}
