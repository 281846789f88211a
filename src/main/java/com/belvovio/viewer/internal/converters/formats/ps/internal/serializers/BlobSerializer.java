/*
 * Converts a BlobData to and from a flat binary stream. write emits a presence flag, then matrix,
 * kind, byte data, scale, fill array and color value in that order, passing each value except the
 * scale to a serializer looked up from SerializerFactory by type. read consumes the same flag and
 * values in exactly the same order, builds the BlobData from the byte data and applies the rest
 * through setters. The two methods share no state, so the stream layout is their only contract: a
 * field added, removed or reordered in one must change the same way in the other.
 */
package com.belvovio.viewer.internal.converters.formats.ps.internal.serializers;

import com.belvovio.viewer.internal.drawing.graphics.BlobData;
import com.belvovio.viewer.internal.drawing.graphics.Color2;
import com.belvovio.viewer.internal.drawing.graphics.Matrix2D;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ColorValue;
import com.belvovio.viewer.internal.converters.formats.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.converters.formats.ps.internal.io.DataWriter;
import com.belvovio.viewer.internal.converters.formats.ps.internal.serialization.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.SerializerFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.bQ.IntValue;
import com.belvovio.viewer.internal.converters.formats.ps.internal.types.TypeHelper;

public class BlobSerializer implements ObjectSerializer {

    @Override
    public final void write(Object object, DataWriter writer) {
        // leading flag tells the reader whether an object follows
        writer.writeBoolean(object != null);
        // For a null blob only the false flag is written, and read returns null after consuming
        // just that one boolean.
        if (object == null)
            return;

        // The variable names do not follow the types: colorSer handles ColorValue and
        // colorValueSer handles Color2[], so go by the type argument when editing these lines.
        ObjectSerializer matrixSer = SerializerFactory.getSerializer(TypeHelper.typeOf(Matrix2D.class));
        ObjectSerializer intValueSer = SerializerFactory.getSerializer(TypeHelper.typeOf(IntValue.class));
        ObjectSerializer itemsSer = SerializerFactory.getSerializer(TypeHelper.typeOf(byte[].class));
        ObjectSerializer colorSer = SerializerFactory.getSerializer(TypeHelper.typeOf(ColorValue.class));
        ObjectSerializer colorValueSer = SerializerFactory.getSerializer(TypeHelper.typeOf(Color2[].class));
        BlobData blob = (BlobData) object;

        matrixSer.write(blob.getMatrix(), writer);
        intValueSer.write(blob.getKind(), writer);
        itemsSer.write(blob.getData(), writer);
        // The scale is the only field written straight to the writer as a raw float; it sits
        // between the byte data and the fills, and read takes it at the same position.
        writer.writeFloat(blob.getScale());
        colorValueSer.write(blob.getFills(), writer);
        colorSer.write(blob.getColorValue(), writer);
    }

    @Override
    public final Object read(DataReader reader) {
        boolean hasObject = reader.readBoolean();
        if (!hasObject)
            return null;

        ObjectSerializer matrixSer = SerializerFactory.getSerializer(TypeHelper.typeOf(Matrix2D.class));
        ObjectSerializer intValueSer = SerializerFactory.getSerializer(TypeHelper.typeOf(IntValue.class));
        ObjectSerializer itemsSer = SerializerFactory.getSerializer(TypeHelper.typeOf(byte[].class));
        ObjectSerializer colorSer = SerializerFactory.getSerializer(TypeHelper.typeOf(ColorValue.class));
        ObjectSerializer colorValueSer = SerializerFactory.getSerializer(TypeHelper.typeOf(Color2[].class));

        Matrix2D matrix = (Matrix2D)matrixSer.read(reader);
        // The IntValue serializer's result is cast to Integer and unboxed to an int here.
        int kind = (Integer)intValueSer.read(reader);
        byte[] items = TypeHelper.cast(itemsSer.read(reader), byte[].class);
        float scale = reader.readFloat();
        Color2[] fills = TypeHelper.cast(colorValueSer.read(reader), Color2[].class);
        ColorValue colorValue = TypeHelper.castValue(colorSer.read(reader), ColorValue.class);

        // Only the byte data goes to the constructor; every value has already been read by now, so
        // the setter order below is free of the stream order.
        BlobData blob = new BlobData(items);
        blob.setScale(scale);
        blob.setFills(fills);
        blob.setColorValue(colorValue);
        blob.setMatrix(matrix);
        blob.setKind(kind);
        return blob;
    }
}
