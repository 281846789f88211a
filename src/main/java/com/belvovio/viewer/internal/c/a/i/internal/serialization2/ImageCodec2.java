/*
 * Encodes and decodes an ImageBrush as a presence flag followed by six fields in a fixed order:
 * transform, wrap mode, image data, opacity, the Color2 array from getGradientStops, and the RectF
 * from getColorModel. The stream carries no field tags and each step reads what the previous one
 * left, so write and read must keep exactly the same sequence. Nested values go through codecs
 * fetched from SerializerRegistry by type token. Opacity is written inline as a raw float.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization2;

import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.ImageBrush;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.IntType;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.serialization2.SerializerRegistry;

public class ImageCodec2 implements Serializer {
    @Override
    public final void write(Object obj, BinaryWriter binaryWriter) {
        // A leading flag tells the reader whether a value follows.
        binaryWriter.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }
        // The nested codecs are looked up on every call, and only after the null check, so a null
        // brush costs a single flag and no registry lookups.
        Serializer matrixSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Matrix2.class));
        Serializer intSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(IntType.class));
        Serializer byteArraySerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(byte[].class));
        Serializer rectSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(RectF.class));
        Serializer colorArraySerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2[].class));
        ImageBrush imageBrush = (ImageBrush) obj;
        matrixSerializer.write(imageBrush.getTransform(), binaryWriter);
        // The int wrap mode is boxed so it can pass through the generic codec registered for
        // IntType.
        intSerializer.write(Integer.valueOf(imageBrush.getWrapMode()), binaryWriter);
        byteArraySerializer.write(imageBrush.getImageData(), binaryWriter);
        binaryWriter.writeFloat(imageBrush.getOpacity());
        colorArraySerializer.write(imageBrush.getGradientStops(), binaryWriter);
        rectSerializer.write(imageBrush.getColorModel(), binaryWriter);
    }

    @Override
    public final Object read(BinaryReader binaryReader) {
        // A false flag means the writer saw null and wrote nothing else for this brush, so
        // returning here leaves the stream at the next value.
        if (!binaryReader.readBoolean()) {
            return null;
        }
        Serializer matrixSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Matrix2.class));
        Serializer intSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(IntType.class));
        Serializer byteArraySerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(byte[].class));
        Serializer rectSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(RectF.class));
        Serializer colorArraySerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2[].class));
        Matrix2 transform = (Matrix2) matrixSerializer.read(binaryReader);
        // Unboxing throws NullPointerException if the IntType codec yields null.
        int intValue = (Integer) intSerializer.read(binaryReader);
        byte[] imageData = TypeHelper.castTo(byteArraySerializer.read(binaryReader), byte[].class);
        float opacity = binaryReader.readFloat();
        Color2[] gradientStops = TypeHelper.castTo(colorArraySerializer.read(binaryReader), Color2[].class);
        RectF colorModel = TypeHelper.castNullable(rectSerializer.read(binaryReader), RectF.class);
        // The image data is the only field passed to the constructor; every other value is applied
        // through setters after all fields have been read.
        ImageBrush imageBrush = new ImageBrush(imageData);
        imageBrush.setOpacity(opacity);
        imageBrush.setGradientStops(gradientStops);
        imageBrush.setColorModel(colorModel);
        imageBrush.setTransform(transform);
        imageBrush.setWrapMode(intValue);
        return imageBrush;
    }
}
