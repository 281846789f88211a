/*
 * Reads an extended font record: the PageHeaderCodec descriptor, a 192-byte block holding the full
 * name and style, three 32-bit fields each after four skipped bytes, a border block and a 16-bit
 * scale.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records4;

import com.belvovio.viewer.internal.core.shared.imaging.fileformats.metafile.emf.records6.ExtendedFontRecord;
import com.belvovio.viewer.internal.metafile.records6.FontDescriptor;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.io5.BinaryReader;

public final class StyleRecordCodec {
    private StyleRecordCodec() {
    }

    public static ExtendedFontRecord readStyleRecord(BinaryReader reader) {
        FontDescriptor descriptor = PageHeaderCodec.readPageHeader(reader);
        ExtendedFontRecord styled = new ExtendedFontRecord(descriptor);
        // 128 bytes for the full name plus 64 for the style; unlike FontRecordCodec there is no
        // script slot.
        byte[] bytes = reader.readBytes(192);
        styled.setFullName(Encoding2.getInstance().getString(bytes, 0, 128));
        styled.setStyle(Encoding2.getInstance().getString(bytes, 128, 64));
        // Each value below is preceded by four skipped bytes.
        reader.getBaseStream().seek(4, 1);
        styled.setFlags(reader.readInt32());
        reader.getBaseStream().seek(4, 1);
        // This middle value is read and discarded, still advancing the stream by four bytes.
        reader.readInt32();
        reader.getBaseStream().seek(4, 1);
        styled.setOffset(reader.readInt32());
        // Ten bytes through BorderCodec, then the two-byte scale.
        styled.setBorder(BorderCodec.readBorder(reader));
        styled.setScale(reader.readInt16());
        return styled;
    }
}
