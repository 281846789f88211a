/*
 * Writes a SolidBrush2 as a presence flag followed by its colour, encoded by the registered Color2
 * serializer, and on read rebuilds a new SolidBrush2 from that colour.
 */
package com.belvovio.viewer.internal.serialization;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.SerializerRegistry;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class WrapperSerializer implements ObjectSerializer {

    @Override
    public final void serialize(Object value, BinaryWriter output) {
        // For null only the false flag is written, and deserialize returns null after reading it.
        output.writeBoolean(value != null);
        if (value == null) {
            return;
        }

        ObjectSerializer colorSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class));
        SolidBrush2 solidBrush = (SolidBrush2) value;
        colorSerializer.serialize(solidBrush.getColor(), output);
    }

    @Override
    public final Object deserialize(InputStreamReader2 input) {
        if (!input.readBoolean()) {
            return null;
        }

        ObjectSerializer colorSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class));
        Color2 color = (Color2) colorSerializer.deserialize(input);
        // The colour is the brush's only serialized state, so the rebuilt brush is created from it
        // alone.
        return new SolidBrush2(color);
    }

}
