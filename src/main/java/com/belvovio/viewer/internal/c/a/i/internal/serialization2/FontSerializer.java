/*
 * Writes a nullable text font as a presence flag followed by its name, size, style and kind, and
 * reads that layout back in the same order, building the font through the shared font collection.
 */
package com.belvovio.viewer.internal.c.a.i.internal.serialization2;

import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontCollection2;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.serialization2.Serializer;

public class FontSerializer implements Serializer {
    @Override
    public final void writeObject(Object theObject, BinaryWriter writer) {
        // A null font writes only this false flag, so readObject can return null without reading
        // any further bytes.
        writer.write(theObject != null);

        if (theObject == null) {
            return;
        }

        TextFont font = (TextFont) theObject;

        writer.writeString(font.getName());
        writer.writeFloat(font.getSize());
        writer.write(font.getStyle());
        writer.write(font.getKind());
    }

    @Override
    public final Object readObject(BinaryReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        String name = reader.readString();
        float size = reader.readFloat();
        int style = reader.readInt();
        // The fourth int, written from getKind, is passed to createFont as the unit argument;
        // fields must be read in exactly the order writeObject wrote them.
        int unit = reader.readInt();

        return FontCollection2.getInstance().createFont(name, size, style, unit);
    }
}
