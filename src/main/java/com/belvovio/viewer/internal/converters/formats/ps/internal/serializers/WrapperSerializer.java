/*
 * Serializes a ValueBoxP as a presence flag followed by its single Color2, which is written and
 * read through the Color2 serializer from SerializerFactory; read wraps the decoded color in a new
 * ValueBoxP.
 */
package com.belvovio.viewer.internal.converters.formats.ps.internal.serializers;

import com.belvovio.viewer.internal.drawing.graphics.Color2;
import com.belvovio.viewer.internal.drawing.graphics.ValueBoxP;
import com.belvovio.viewer.internal.converters.formats.ps.internal.io.DataReader;
import com.belvovio.viewer.internal.converters.formats.ps.internal.io.DataWriter;
import com.belvovio.viewer.internal.converters.formats.ps.internal.serialization.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.SerializerFactory;
import com.belvovio.viewer.internal.converters.formats.ps.internal.types.TypeHelper;

public class WrapperSerializer implements ObjectSerializer {

    @Override
    public final void write(Object object, DataWriter writer) {
        // leading flag tells the reader whether an object follows
        writer.writeBoolean(object != null);
        // For a null box only the false flag is written, and read returns null after consuming
        // just that flag.
        if (object == null)
            return;

        ObjectSerializer colorValueSer = SerializerFactory.getSerializer(TypeHelper.typeOf(Color2.class));

        ValueBoxP box = (ValueBoxP) object;
        // The color is the box's only content in the stream, so read needs nothing beyond the flag
        // and this one value to rebuild it.
        colorValueSer.write(box.getColor(), writer);
    }

    @Override
    public final Object read(DataReader reader) {
        boolean hasObject = reader.readBoolean();
        if (!hasObject)
            return null;

        ObjectSerializer colorValueSer = SerializerFactory.getSerializer(TypeHelper.typeOf(Color2.class));

        Color2 colorValue = (Color2)colorValueSer.read(reader);
        // A new box is created on every read, built directly from whatever the Color2 serializer
        // returned.
        return new ValueBoxP(colorValue);
    }
}
