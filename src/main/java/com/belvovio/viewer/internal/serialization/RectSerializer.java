/*
 * Encodes a hatch brush as a presence flag followed by its hatch style, foreground color and
 * background color. Each part is delegated to the serializer the registry holds for its type, and
 * deserialize reads them back in the same order into a new HatchBrush2.
 */
package com.belvovio.viewer.internal.serialization;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.HatchBrush2;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.SerializerRegistry;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.PatternStyle;

public class RectSerializer implements ObjectSerializer {

    @Override
    public final void serialize(Object obj, BinaryWriter writer) {
        writer.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }

        ObjectSerializer colorSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class));
        ObjectSerializer patternSerializer = SerializerRegistry.getSerializer(
                TypeHelper.typeOf(PatternStyle.class));

        // Any non-null input must be a HatchBrush2, or this cast throws.
        HatchBrush2 brush = (HatchBrush2) obj;

        // The order pattern, foreground, background must match deserialize, because both colors
        // use the same serializer and only their position tells them apart.
        patternSerializer.serialize(brush.getHatchStyle(), writer);
        colorSerializer.serialize(brush.getForegroundColor(), writer);
        colorSerializer.serialize(brush.getBackgroundColor(), writer);
    }

    @Override
    public final Object deserialize(InputStreamReader2 reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        ObjectSerializer colorSerializer = SerializerRegistry.getSerializer(TypeHelper.typeOf(Color2.class));
        ObjectSerializer patternSerializer = SerializerRegistry.getSerializer(
                TypeHelper.typeOf(PatternStyle.class));

        // The pattern serializer's result is cast to Integer and unboxed for the HatchBrush2
        // constructor.
        int hatchStyle = (Integer) patternSerializer.deserialize(reader);
        Color2 foreground = (Color2) colorSerializer.deserialize(reader);
        Color2 background = (Color2) colorSerializer.deserialize(reader);

        return new HatchBrush2(hatchStyle, foreground, background);
    }
}
