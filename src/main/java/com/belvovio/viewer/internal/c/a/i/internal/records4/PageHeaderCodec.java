/*
 * Reads and writes the font descriptor that FontRecordCodec and StyleRecordCodec both build on:
 * five 32-bit metrics, eight single-byte fields ending in a panose byte, a face name, then
 * alignment to 8. Since both extended records start with this layout, any change here moves every
 * field after it in those records too.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records4;

import com.belvovio.viewer.internal.metafile.records6.FontDescriptor;
import com.belvovio.viewer.internal.core.shared.imaging.fileformats.wmf.objects.DefaultState;
import com.belvovio.viewer.internal.binarywriter.ArrayIoUtils;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class PageHeaderCodec {
    private PageHeaderCodec() {
    }

    /**
     * Before alignment the reader has taken 5 * 4 + 8 + 64 = 92 bytes.
     */
    public static FontDescriptor readPageHeader(BinaryReader reader) {
        FontDescriptor descriptor = new FontDescriptor();
        descriptor.setHeight(reader.readInt32());
        descriptor.setWidth(reader.readInt32());
        descriptor.setEscapement(reader.readInt32());
        descriptor.setOrientation(reader.readInt32());
        descriptor.setWeight(reader.readInt32());
        descriptor.setItalic(reader.readByte());
        descriptor.setUnderline(reader.readByte());
        descriptor.setStrikeOut(reader.readByte());
        descriptor.setCharSet(reader.readByte());
        descriptor.setOutPrecision(reader.readByte());
        descriptor.setClipPrecision(reader.readByte());
        descriptor.setQuality(reader.readByte());
        // The panose byte is wrapped in a DefaultState and copied into the descriptor instead of
        // stored with a plain setter.
        descriptor.copyPanoseTo(new DefaultState(reader.readByte()));
        // The face name is always read from a fixed 64-byte field, whatever the length of its
        // text.
        descriptor.setFaceName(ArrayIoUtils.fromBytes(reader.readBytes(64)));
        // Alignment to 8 is applied on both read and write, keeping the two sides in step for
        // whatever follows.
        ArrayIoUtils.alignReader(reader, 8);
        return descriptor;
    }

    public static void writePageHeader(BinaryWriter writer, FontDescriptor descriptor) {
        writer.writeInt32(descriptor.getHeight());
        writer.writeInt32(descriptor.getWidth());
        writer.writeInt32(descriptor.getEscapement());
        writer.writeInt32(descriptor.getOrientation());
        writer.writeInt32(descriptor.getWeight());
        writer.write(descriptor.getItalic());
        writer.write(descriptor.getUnderline());
        writer.write(descriptor.getStrikeOut());
        writer.write(descriptor.getCharSet());
        writer.write(descriptor.getOutPrecision());
        writer.write(descriptor.getClipPrecision());
        writer.write(descriptor.getQuality());
        // The panose state is turned back into the single byte that readPageHeader consumes.
        writer.write(descriptor.getPanose().toByte());
        // encodeFixed32 must yield the 64 bytes that readPageHeader takes for the face name.
        writer.write(ArrayIoUtils.encodeFixed32(descriptor.getFaceName()));
        ArrayIoUtils.alignWriter(writer, 8);
    }
}
