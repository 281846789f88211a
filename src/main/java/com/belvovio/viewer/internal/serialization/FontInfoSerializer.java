/*
 * Stores a font as a presence flag followed by its name, size, style and measure mode. It rebuilds
 * the font by reading those four values in the same order and asking the shared FontManager
 * instance for a styled font with them.
 */
package com.belvovio.viewer.internal.serialization;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.ObjectSerializer;
import com.belvovio.viewer.internal.font.truetype.FontManager;

public class FontInfoSerializer implements ObjectSerializer {

    @Override
    public final void serialize(Object obj, BinaryWriter writer) {
        writer.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }

        // Any non-null input must be a TextMeasure, or this cast throws.
        TextMeasure font = (TextMeasure) obj;

        writer.writeString(font.getFontName());
        writer.writeFloat(font.getSize());
        writer.writeInt(font.getStyle());
        writer.writeInt(font.getMeasureMode());
    }

    @Override
    public final Object deserialize(InputStreamReader2 reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        String fontName = reader.readString();
        float size = reader.readFloat();
        int style = reader.readInt();
        int measureMode = reader.readInt();

        return FontManager.getInstance().createStyledFont(fontName, size, style, measureMode);
    }
}
