/*
 * Converts a ClipRegion to and from a binary stream, storing only its color. write emits a
 * presence flag and hands the color to the Color2 serializer from SerializerFactory. read checks
 * the flag, reads the color back through the same serializer and wraps it in a new ClipRegion.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization4;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;

public class ReferenceSerializer implements Serializer {
    @Override
    public final void write(Object objectState, BinaryWriter writer) {
        // A leading flag tells the reader whether an object follows.
        writer.writeBoolean(objectState != null);
        if (objectState == null) return;

        Serializer serializer = SerializerFactory.getSerializer(TypeHelper.typeOf(Color2.class));

        ClipRegion clipRegion = (ClipRegion) objectState;
        serializer.write(clipRegion.getColor(), writer);
    }

    @Override
    public final Object read(BinaryReader reader) {
        boolean notNull = reader.readBoolean();
        if (!notNull) return null;

        Serializer serializer = SerializerFactory.getSerializer(TypeHelper.typeOf(Color2.class));

        Color2 color = (Color2) serializer.read(reader);

        // The rebuilt region is constructed from the color alone, since that is all that write
        // stored.
        return new ClipRegion(color);
    }
}
