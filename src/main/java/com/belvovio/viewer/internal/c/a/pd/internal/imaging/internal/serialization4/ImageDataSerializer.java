/*
 * Converts an ImageData object to and from a binary stream, handing each part to a serializer
 * fetched from SerializerFactory by type. write emits a presence flag, then the transform, wrap
 * mode, pixel bytes, scale, palette and bounds in that fixed order. read consumes the same
 * sequence and rebuilds the object. The two methods share no state, so their only contract is that
 * order: adding, removing or reordering a field on one side without the other shifts every later
 * value that is read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization4;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.WrapMode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;

public class ImageDataSerializer implements Serializer {
    @Override
    public final void write(Object objectState, BinaryWriter writer) {
        // A leading flag tells the reader whether an object follows.
        writer.writeBoolean(objectState != null);
        if (objectState == null) return;

        // The serializer for each nested type is resolved from the factory on every call, and
        // nothing is kept between calls.
        Serializer matrixSerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(Matrix2.class));
        Serializer wrapModeSerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(WrapMode.class));
        Serializer byteArraySerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(byte[].class));
        Serializer rectangleSerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(RectangleF2.class));
        Serializer colorArraySerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(Color2[].class));

        ImageData imageData = (ImageData) objectState;

        matrixSerializer.write(imageData.getTransform(), writer);
        wrapModeSerializer.write(imageData.getWrapMode(), writer);
        byteArraySerializer.write(imageData.getData(), writer);
        // The scale goes straight to the writer rather than through a nested serializer, so it has
        // no presence flag of its own, and read takes it with readFloat at the same position.
        writer.writeSingle(imageData.getScale());
        colorArraySerializer.write(imageData.getPalette(), writer);
        rectangleSerializer.write(imageData.getBounds(), writer);
    }

    @Override
    public final Object read(BinaryReader reader) {
        boolean notNull = reader.readBoolean();
        if (!notNull) return null;

        Serializer matrixSerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(Matrix2.class));
        Serializer wrapModeSerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(WrapMode.class));
        Serializer byteArraySerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(byte[].class));
        Serializer rectangleSerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(RectangleF2.class));
        Serializer colorArraySerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(Color2[].class));

        Matrix2 transform = (Matrix2) matrixSerializer.read(reader);
        // The cast unboxes the object returned by the wrap-mode serializer into a primitive int.
        int wrapMode = (int) wrapModeSerializer.read(reader);
        byte[] data = TypeHelper.cast(byteArraySerializer.read(reader), byte[].class);
        float scale = reader.readFloat();
        Color2[] palette = TypeHelper.cast(colorArraySerializer.read(reader), Color2[].class);
        RectangleF2 bounds = TypeHelper.unbox(rectangleSerializer.read(reader), RectangleF2.class);

        // The pixel bytes go to the constructor and the other fields are applied afterwards with
        // setters. Because every value has already been read, the setter order does not have to
        // match the stream order.
        ImageData imageData = new ImageData(data);
        imageData.setScale(scale);
        imageData.setPalette(palette);
        imageData.setBounds(bounds);
        imageData.setTransform(transform);
        imageData.setWrapMode(wrapMode);

        return imageData;
    }
}
