/*
 * Writes a Font as a presence flag, family name, size, style and measure mode, and reads them back
 * in that order to get a font from the FontFactory instance rather than by direct construction.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.serializers;

import com.belvovio.viewer.internal.c.a.ps.internal.binaryio.DataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.binaryio.DataWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing.Font;
import com.belvovio.viewer.internal.c.a.ps.internal.fonts.FontFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.ObjectSerializer;

public class FontSerializer implements ObjectSerializer {

    @Override
    public final void write(Object obj, DataWriter dataWriter) {
        // A false flag on its own encodes null, and read stops right after it.
        dataWriter.writeBoolean(obj != null);
        if (obj == null) {
            return;
        }

        Font font = (Font) obj;
        dataWriter.writeString(font.getFamilyName());
        dataWriter.writeFloat(font.getSize());
        dataWriter.writeInt(font.getStyle());
        dataWriter.writeInt(font.getMeasureMode());
    }

    @Override
    public final Object read(DataReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        String familyName = reader.readString();
        float size = reader.readFloat();
        // Style and measureMode are both ints, so swapping their order on either side would
        // silently exchange them.
        int style = reader.readInt();
        int measureMode = reader.readInt();
        return FontFactory.getInstance().create(familyName, size, style, measureMode);
    }
}
