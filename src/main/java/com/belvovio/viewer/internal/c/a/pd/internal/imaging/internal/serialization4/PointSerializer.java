/*
 * Serializes a GradientStop2 as a presence flag, its color through the factory's Color2
 * serializer, and its offset as a single-precision float. read consumes them in the same order and
 * builds a new stop from them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization4;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.GradientStop2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;

public class PointSerializer implements Serializer {
    @Override
    public final void write(Object o, BinaryWriter writer) {
        writer.writeBoolean(o != null);

        if (o == null)
            return;

        Serializer colorSerializer = SerializerFactory.getSerializer(TypeHelper.toDescriptor(Color2.class));
        GradientStop2 stop = (GradientStop2)o;
        colorSerializer.write(stop.getColor(), writer);
        // The offset is written after the color, and read must take it in that position.
        writer.writeSingle(stop.getOffset());
    }

    @Override
    public final Object read(BinaryReader reader) {
        if (!reader.readBoolean())
            return null;

        Serializer colorSerializer = SerializerFactory.getSerializer(TypeHelper.toDescriptor(Color2.class));
        Color2 color = (Color2)colorSerializer.read(reader);
        float position = reader.readFloat();

        // The read float becomes the stop's offset, in the same position that write used.
        return new GradientStop2(color, position);
    }
}
