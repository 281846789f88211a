/*
 * Serializes a ShapeItem as a presence flag, its color through the Color serializer from
 * SerializerFactory, and its width as a float, then reads the same three parts back to construct a
 * new ShapeItem.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.serializers;

import com.belvovio.viewer.internal.c.a.ps.internal.binaryio.DataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.binaryio.DataWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.Color;
import com.belvovio.viewer.internal.drawing.graphics.ShapeItem;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.SerializerFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public class ShapeItemSerializer implements ObjectSerializer {

    @Override
    public final void write(Object obj, DataWriter dataWriter) {
        // Null is stored as a lone false flag, and read returns null after consuming it.
        dataWriter.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }

        ObjectSerializer colorSerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(Color.class));

        ShapeItem shapeItem = (ShapeItem) obj;
        // Color comes before width, and read relies on this order, since the color's byte length
        // depends on the Color serializer's format.
        colorSerializer.write(shapeItem.getColor(), dataWriter);
        dataWriter.writeFloat(shapeItem.getWidth());
    }

    @Override
    public final Object read(DataReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        ObjectSerializer colorSerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(Color.class));

        Color color = (Color) colorSerializer.read(reader);
        float width = reader.readFloat();

        return new ShapeItem(color, width);
    }
}
