/*
 * Writes a Font2 as a presence flag followed by its name, its size as a single-precision float,
 * and its kind and style as 32-bit integers. read consumes the same fields in the same order and
 * builds the font through the default FontRepository instead of constructing it directly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization4;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontRepository;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serializers.Serializer;

public class FontDataSerializer implements Serializer {
    @Override
    public final void write(Object value, BinaryWriter binWriter) {
        // A false flag alone encodes null, so read returns null without consuming any further
        // bytes.
        binWriter.writeBoolean(value != null);
        if (value == null) {
            return;
        }
        Font2 font = (Font2) value;
        binWriter.writeString(font.getName());
        binWriter.writeSingle(font.getSize());
        binWriter.writeInt32(font.getKind());
        binWriter.writeInt32(font.getStyle());
    }

    @Override
    public final Object read(BinaryReader binReader) {
        if (!binReader.readBoolean()) {
            return null;
        }

        String fontName = binReader.readString();
        float fontSize = binReader.readFloat();
        int type = binReader.readInt32();
        int style = binReader.readInt32();
        return FontRepository.getDefaultInstance().createFont(fontName, fontSize, type, style);
    }
}
