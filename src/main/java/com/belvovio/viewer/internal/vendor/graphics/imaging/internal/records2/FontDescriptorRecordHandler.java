/*
 * Reads and writes a font record. After the parent handler's fields come fixed-size font metrics,
 * one panose byte, a face name and optional trailing padding. Reading bounds the face name and
 * padding by the record size that RecordSizeCalculator derives from the context, measured against
 * the bytes consumed since the reader's base. Writing emits the same fields in the same order and
 * appends any stored padding unchanged.
 */
package com.belvovio.viewer.internal.vendor.graphics.imaging.internal.records2;

import com.belvovio.viewer.internal.metafile.records6.FontDescriptor;
import com.belvovio.viewer.internal.vendor.graphics.imaging.fileformats.wmf.records.RecordContext;
import com.belvovio.viewer.internal.vendor.graphics.imaging.fileformats.wmf.records.WmfFontRecord;
import com.belvovio.viewer.internal.vendor.graphics.imaging.fileformats.wmf.records.WmfPanose;
import com.belvovio.viewer.internal.vendor.graphics.imaging.fileformats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.binarywriter.RecordSizeCalculator;
import com.belvovio.viewer.internal.binarywriter.RecordWriter;
import com.belvovio.viewer.internal.binarywriter.WmfBinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class FontDescriptorRecordHandler extends RegionIndexHandler {
    @Override
    public void read(WmfRecord record, WmfBinaryReader reader, RecordContext context) {
        // TypeHelper.as yields null for a record that is not a WmfFontRecord, and that case is
        // reported as ArgumentException.
        WmfFontRecord fontRecord = TypeHelper.as(record, WmfFontRecord.class);
        if (fontRecord == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.typeOf(this).getName(), " don't read object ", TypeNames.typeOf(record).getName()}));
        }
        super.read(record, reader, context);

        FontDescriptor fd = fontRecord.getFont();
        // Five shorts are read, then seven single bytes, in exactly the order write emits them.
        fd.setHeight(reader.readShort());
        fd.setWidth(reader.readShort());
        fd.setEscapement(reader.readShort());
        fd.setOrientation(reader.readShort());
        fd.setWeight(reader.readShort());
        fd.setItalic(reader.readByte());
        fd.setUnderline(reader.readByte());
        fd.setStrikeOut(reader.readByte());
        fd.setCharSet(reader.readByte());
        fd.setOutPrecision(reader.readByte());
        fd.setClipPrecision(reader.readByte());
        fd.setQuality(reader.readByte());
        // One byte is read here and wrapped in a WmfPanose, which is then copied into the
        // descriptor.
        fd.copyPanoseTo(new WmfPanose(reader.readByte()));

        // The record size comes from the context and is the limit that the face name and padding
        // must fit within.
        final long endPosition = RecordSizeCalculator.getRecordSize(context);

        // Font name
        int remaining = (int) (endPosition - (reader.getPosition() - reader.getBase()));
        fontRecord.getFont()
                .setFaceName(reader.readNullTerminatedString(remaining));
        // Padding
        remaining = (int) (endPosition - (reader.getPosition() - reader.getBase()));
        // When two or fewer bytes are left, they are not stored as padding here; 6 leftover bytes
        // are kept, while 2 are not.
        if (remaining > 2) {
            fontRecord.setPadding(reader.readBytes(remaining));
        }
    }

    @Override
    public void write(WmfRecord record, RecordWriter writer) {
        WmfFontRecord fontRecord = TypeHelper.as(record, WmfFontRecord.class);
        if (fontRecord == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{TypeNames.typeOf(this).getName(), " don't write object ", TypeNames.typeOf(record).getName()}));
        }

        FontDescriptor desc = fontRecord.getFont();

        writer.writeShort((short) desc.getHeight());
        writer.writeShort((short) desc.getWidth());
        writer.writeShort((short) desc.getEscapement());
        writer.writeShort((short) desc.getOrientation());
        writer.writeShort((short) desc.getWeight());
        writer.writeByte(desc.getItalic());
        writer.writeByte(desc.getUnderline());
        writer.writeByte(desc.getStrikeOut());
        writer.writeByte(desc.getCharSet());
        writer.writeByte(desc.getOutPrecision());
        writer.writeByte(desc.getClipPrecision());
        writer.writeByte(desc.getQuality());
        writer.writeBytes(desc.getPanose().toBytes());
        // The face name goes through writeUnicodeString, so its byte form is set by RecordWriter.
        writer.writeUnicodeString(desc.getFaceName());

        // Padding is optional, so a null value writes nothing after the name.
        if (fontRecord.getPadding() != null) {
            writer.writeBytes(fontRecord.getPadding());
        }
    }
}
