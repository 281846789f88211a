/*
 * Writes a gradient stop as a presence flag, its color through the registered Color2 serializer
 * and its position as a float, and reads them back in that order into a new GradientStop2.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization2;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.GradientStop2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.serialization2.SerializerRegistry;

public class StrokeSerializer implements Serializer {
    @Override
    public final void writeObject(Object stroke, BinaryWriter writer) {
        // A null stop writes only the false flag, and readObject returns null after reading it
        // without touching later bytes.
        writer.write(stroke != null);

        if (stroke == null) {
            return;
        }

        Serializer colorSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class));
        GradientStop2 gradientStop = (GradientStop2) stroke;

        colorSerializer.writeObject(gradientStop.getColor(), writer);
        writer.writeFloat(gradientStop.getPosition());
    }

    @Override
    public final Object readObject(BinaryReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        Serializer colorSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class));

        Color2 aColor = (Color2) colorSerializer.readObject(reader);
        // The float follows the color, so the color serializer must consume exactly the bytes it
        // wrote for the position to line up.
        float position = reader.readFloat();

        return new GradientStop2(aColor, position);
    }
}
