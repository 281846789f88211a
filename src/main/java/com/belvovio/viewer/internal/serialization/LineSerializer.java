/*
 * Encodes a gradient stop as a presence flag, its color and its float position, then decodes the
 * same parts in the same order into a new GradientStop2. The color is written and read by
 * whichever serializer the registry holds for Color2.
 */
package com.belvovio.viewer.internal.serialization;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.GradientStop2;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.SerializerRegistry;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class LineSerializer implements ObjectSerializer {

    @Override
    public final void serialize(Object obj, BinaryWriter writer) {
        writer.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }

        ObjectSerializer colorSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class));
        GradientStop2 stop = (GradientStop2) obj;

        // The color comes before the position, so deserialize must decode the color before it
        // reads the float.
        colorSerializer.serialize(stop.getColor(), writer);
        writer.writeFloat(stop.getPosition());
    }

    @Override
    public final Object deserialize(InputStreamReader2 reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        // The serializer is looked up from the registry on each call rather than kept in a field.
        ObjectSerializer colorSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class));
        Color2 color = (Color2) colorSerializer.deserialize(reader);
        float position = reader.readFloat();

        return new GradientStop2(color, position);
    }
}
