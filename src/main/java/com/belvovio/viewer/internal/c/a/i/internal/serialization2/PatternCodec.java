/*
 * Encodes and decodes a RadialGradient as a presence flag followed by ten fields: transform, wrap
 * mode, gradient stops, positions, offsets, path, center color, surround colors, center point and
 * focus point. Every field goes through a codec looked up from SerializerRegistry by type token,
 * so this class only fixes the order, and read must follow it exactly because the stream carries
 * no field names. After reading, the path and center build the gradient and the other values are
 * applied by setters.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization2;

import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.GradientStop2;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing5.RadialGradient;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.drawing.paths.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.IntType;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.serialization2.SerializerRegistry;

public class PatternCodec implements Serializer {
    @Override
    public final void write(Object obj, BinaryWriter binaryWriter) {
        // A leading flag tells the reader whether a value follows.
        binaryWriter.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }
        // Eight codecs are resolved per call after the null check; the float[] codec handles both
        // positions and offsets, and the FloatPoint codec handles both center and focus.
        Serializer matrixSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Matrix2.class));
        Serializer intSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(IntType.class));
        Serializer stopsSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(GradientStop2[].class));
        Serializer floatArraySerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(float[].class));
        Serializer pointSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(FloatPoint.class));
        Serializer colorSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class));
        Serializer colorArraySerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2[].class));
        Serializer pathSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(GraphicsPath.class));
        RadialGradient radialGradient = (RadialGradient) obj;
        matrixSerializer.write(radialGradient.getTransform(), binaryWriter);
        // Wrap mode is boxed to Integer so it can pass through the generic IntType codec; read
        // unboxes it, which throws NullPointerException if that codec returns null.
        intSerializer.write(Integer.valueOf(radialGradient.getWrapMode()), binaryWriter);
        stopsSerializer.write(radialGradient.getStops(), binaryWriter);
        floatArraySerializer.write(radialGradient.getPositions(), binaryWriter);
        // Positions must be written before offsets because both use the same codec and read tells
        // them apart only by order; swapping them here alone would silently exchange the two
        // arrays.
        floatArraySerializer.write(radialGradient.getOffsets(), binaryWriter);
        pathSerializer.write(radialGradient.getPath(), binaryWriter);
        colorSerializer.write(radialGradient.getCenterColor(), binaryWriter);
        colorArraySerializer.write(radialGradient.getSurroundColors(), binaryWriter);
        // Center precedes focus for the same reason: both are FloatPoint values, so only their
        // position in the stream distinguishes them.
        pointSerializer.write(radialGradient.getCenter(), binaryWriter);
        pointSerializer.write(radialGradient.getFocus(), binaryWriter);
    }

    @Override
    public final Object read(BinaryReader binaryReader) {
        // A false flag marks a null gradient; nothing more was written for it, so no further data
        // is consumed.
        if (!binaryReader.readBoolean()) {
            return null;
        }
        Serializer matrixSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Matrix2.class));
        Serializer intSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(IntType.class));
        Serializer stopsSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(GradientStop2[].class));
        Serializer floatArraySerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(float[].class));
        Serializer pointSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(FloatPoint.class));
        Serializer colorSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class));
        Serializer colorArraySerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2[].class));
        Serializer pathSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(GraphicsPath.class));
        Matrix2 transform = (Matrix2) matrixSerializer.read(binaryReader);
        int intValue = (Integer) intSerializer.read(binaryReader);
        GradientStop2[] stops = TypeHelper.castTo(stopsSerializer.read(binaryReader), GradientStop2[].class);
        float[] positions = TypeHelper.castTo(floatArraySerializer.read(binaryReader), float[].class);
        float[] offsets = TypeHelper.castTo(floatArraySerializer.read(binaryReader), float[].class);
        GraphicsPath graphicsPath = (GraphicsPath) pathSerializer.read(binaryReader);
        Color2 centerColor = (Color2) colorSerializer.read(binaryReader);
        Color2[] surroundColors = TypeHelper.castTo(colorArraySerializer.read(binaryReader), Color2[].class);
        FloatPoint center = TypeHelper.castNullable(pointSerializer.read(binaryReader), FloatPoint.class);
        FloatPoint focus = TypeHelper.castNullable(pointSerializer.read(binaryReader), FloatPoint.class);
        // Path and center are the constructor arguments; center color, surround colors, focus,
        // stops, positions, offsets, transform and wrap mode are set afterwards.
        RadialGradient radialGradient = new RadialGradient(graphicsPath, center);
        radialGradient.setCenterColor(centerColor);
        radialGradient.setSurroundColors(surroundColors);
        radialGradient.setFocus(focus);
        radialGradient.setStops(stops);
        radialGradient.setPositions(positions);
        radialGradient.setOffsets(offsets);
        radialGradient.setTransform(transform);
        radialGradient.setWrapMode(intValue);
        return radialGradient;
    }
}
