/*
 * Extends the PageHeaderCodec descriptor with three fixed-width text fields, full name, style and
 * script, held in one 256-byte block. Reading decodes slices of that block with Encoding2; writing
 * encodes each string and pads or cuts it to its slot.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records4;

import com.belvovio.viewer.internal.metafile.records6.ExtendedFontDescriptor;
import com.belvovio.viewer.internal.metafile.records6.FontDescriptor;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import java.util.Arrays;

public final class FontRecordCodec {
    private FontRecordCodec() {
    }

    public static ExtendedFontDescriptor readFontRecord(BinaryReader reader) {
        FontDescriptor descriptor = PageHeaderCodec.readPageHeader(reader);
        ExtendedFontDescriptor fontRecord = new ExtendedFontDescriptor(descriptor);
        // The block splits as 128 + 64 + 64 = 256 bytes, and the offsets 0, 128 and 192 mark where
        // each slot starts.
        byte[] bytes = reader.readBytes(256);
        fontRecord.setFullName(Encoding2.getInstance().getString(bytes, 0, 128));
        fontRecord.setStyle(Encoding2.getInstance().getString(bytes, 128, 64));
        fontRecord.setScript(Encoding2.getInstance().getString(bytes, 192, 64));
        return fontRecord;
    }

    public static void writeFontRecord(BinaryWriter writer, ExtendedFontDescriptor fontRecord) {
        Encoding2 encoding = Encoding2.getInstance();
        PageHeaderCodec.writePageHeader(writer, fontRecord);
        // Arrays.copyOf pads with zero bytes or truncates, so a 10-byte encoded name gains 118
        // zero bytes and a 200-byte one loses its last 72.
        writer.write(Arrays.copyOf(encoding.getBytes(fontRecord.getFullName()), 128));
        writer.write(Arrays.copyOf(encoding.getBytes(fontRecord.getStyle()), 64));
        writer.write(Arrays.copyOf(encoding.getBytes(fontRecord.getScript()), 64));
    }
}
