/*
 * Reads and writes a font definition as a packed value, em size, style, char set, one reserved int
 * and a length-prefixed family name, in that fixed order.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.libs.vendor.imaging.fileformats.metafile.emfplus.objects.FontDefinition;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.binarywriter.ArrayIoUtils;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;

public final class FontCodec {
    private FontCodec() {
    }

    public static FontDefinition readFont(BinaryReader reader) {
        FontDefinition font = new FontDefinition();
        font.setTransform(PackedValueCodec.readPackedValue(reader));
        font.setEmSize(reader.readFloat());
        font.setStyle(reader.readInt());
        font.setCharSet(reader.readInt());
        // The reserved int is discarded on read and written back as zero, so its value is lost on
        // a round trip.
        reader.readInt();
        font.setFamilyName(ArrayIoUtils.readString(reader.readInt(), reader));
        return font;
    }

    public static void writeFont(FontDefinition font, BinaryWriter writer) {
        PackedValueCodec.writePackedValue(font.getTransform(), writer);
        writer.writeFloat(font.getEmSize());
        writer.writeInt(font.getStyle());
        writer.writeInt(font.getCharSet());
        writer.writeInt(0);
        byte[] value = ArrayIoUtils.toBytes(font.getFamilyName());
        // toBytes must yield an even byte count, so halving it gives the count that readFont later
        // passes to readString.
        Debug2.assertTrue(value.length % 2 == 0);
        // the name length is stored in two-byte characters
        writer.writeInt(value.length / 2);
        writer.write(value, 0, value.length);
    }
}
