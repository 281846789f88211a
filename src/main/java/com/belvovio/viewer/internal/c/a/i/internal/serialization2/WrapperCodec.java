/*
 * Encodes a SolidBrush2 as a presence flag followed by its color, which is written and read
 * through the Color2 codec from SerializerRegistry, and rebuilds the brush from that color alone.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization2;

import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.SolidBrush2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.serialization2.SerializerRegistry;

public class WrapperCodec implements Serializer {
    @Override
    public final void write(Object obj, BinaryWriter binaryWriter) {
        // A leading flag tells the reader whether a value follows.
        binaryWriter.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }
        // The cast to SolidBrush2 throws ClassCastException for any other non-null object.
        SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class))
                .write(((SolidBrush2) obj).getColor(), binaryWriter);
    }

    @Override
    public final Object read(BinaryReader binaryReader) {
        // A false flag stands for a null brush and no color follows it; otherwise exactly one
        // Color2 value is read.
        if (!binaryReader.readBoolean()) {
            return null;
        }
        Color2 color = (Color2) SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class))
                .read(binaryReader);
        return new SolidBrush2(color);
    }
}
