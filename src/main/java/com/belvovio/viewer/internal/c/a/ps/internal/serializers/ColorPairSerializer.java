/*
 * Serializes a ColorPair as a presence flag, then its kind as a 32-bit integer, then its two
 * colors, and rebuilds it by reading in the same order. Both the integer and the color serializers
 * are fetched from SerializerFactory on every call, so the byte format of each field is whatever
 * those serializers produce.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.serializers;

import com.belvovio.viewer.internal.c.a.ps.internal.binaryio.DataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.binaryio.DataWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.Color;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.ColorPair;
import com.belvovio.viewer.internal.c.a.ps.internal.primitives.Int32Wrapper;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.SerializerFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public class ColorPairSerializer implements ObjectSerializer {

    @Override
    public final void write(Object obj, DataWriter dataWriter) {
        // A false flag on its own encodes null, and read returns null after it without touching
        // any further bytes.
        dataWriter.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }

        ObjectSerializer colorSerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(Color.class));
        ObjectSerializer intSerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(Int32Wrapper.class));

        ColorPair colorPair = (ColorPair) obj;

        // The order is kind, first, then second, and read takes the fields in exactly this order,
        // so reordering one side breaks the other.
        intSerializer.write(colorPair.getKind(), dataWriter);
        colorSerializer.write(colorPair.getFirst(), dataWriter);
        colorSerializer.write(colorPair.getSecond(), dataWriter);
    }

    @Override
    public final Object read(DataReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        ObjectSerializer colorSerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(Color.class));
        ObjectSerializer intSerializer = SerializerFactory.getSerializer(TypeHelper.typeOf(Int32Wrapper.class));

        // The integer serializer hands back a boxed Integer, which is unboxed here.
        int kind = (Integer) intSerializer.read(reader);
        Color first = (Color) colorSerializer.read(reader);
        Color second = (Color) colorSerializer.read(reader);

        return new ColorPair(kind, first, second);
    }
}
