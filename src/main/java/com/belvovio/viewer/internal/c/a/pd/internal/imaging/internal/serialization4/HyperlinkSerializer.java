/*
 * Serializes a TextStyleKey as a presence flag, the font bounds, a name, three ints and a boolean.
 * On read, the first int picks the constructor. A value of 0 builds a name-based key. Any other
 * value builds a key from the third int, or from the second int when the third is -1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization4;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.TextStyleKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;

public class HyperlinkSerializer implements Serializer {
    @Override
    public final void write(Object o, BinaryWriter writer) {
        writer.writeBoolean(o != null);

        if (o == null)
            return;

        Serializer rectSerializer = SerializerFactory.getSerializer(TypeHelper.toDescriptor(RectangleF2.class));
        Serializer strSerializer = SerializerFactory.getSerializer(TypeHelper.toDescriptor(String.class));
        TextStyleKey hyperlink = (TextStyleKey)o;

        rectSerializer.write(hyperlink.getFont().getBounds(), writer);
        strSerializer.write(hyperlink.getFaceName(), writer);
        // These three ints are read back as kind, hash and index, in that order.
        writer.writeInt32(hyperlink.getKind());
        writer.writeInt32(hyperlink.getStyle());
        writer.writeInt32(hyperlink.getIndex());
        writer.writeBoolean(hyperlink.isBold());
    }

    @Override
    public final Object read(BinaryReader reader) {
        if (!reader.readBoolean())
            return null;

        Serializer rectSerializer = SerializerFactory.getSerializer(TypeHelper.toDescriptor(RectangleF2.class));
        Serializer strSerializer = SerializerFactory.getSerializer(TypeHelper.toDescriptor(String.class));
        RectangleF2 region = TypeHelper.cast(rectSerializer.read(reader), RectangleF2.class);
        String name = (String)strSerializer.read(reader);
        int kind = reader.readInt32();
        int hash = reader.readInt32();
        int index = reader.readInt32();
        boolean isBold = reader.readBoolean();

        // Example: with a kind of 0, a true flag and the name "top", the key is built with "#top";
        // with a false flag it is built with "top".
        if (kind == 0) {
            if (isBold)
                name = StringUtils.concat(new String[] { "#", name });
            return new TextStyleKey(region.getBounds(), name);
        }

        // An index of -1 falls back to the second int written.
        if (index == -1)
            return new TextStyleKey(region.getBounds(), hash);

        return new TextStyleKey(region.getBounds(), index);
    }
}
