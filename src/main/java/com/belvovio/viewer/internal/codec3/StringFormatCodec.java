/*
 * Reads and writes string formatting settings as a fixed run of fields: a packed base value, then
 * ints, code pages and floats in one order, then the tab stops. write emits the same order that
 * read consumes. Encodings are stored as code page ints and turned back into encodings on read.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.shared.graphics.imaging.formats.metafile.records.objects.StringFormat;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.data.Encodings;

public final class StringFormatCodec {

    private StringFormatCodec() {
    }

    public static StringFormat read(BinaryReader binaryReader) {
        StringFormat stringFormat = new StringFormat();
        stringFormat.setBaseValue(PackedValueCodec.readPackedValue(binaryReader));
        stringFormat.setFlags(binaryReader.readInt());
        // The stored int is a code page, which Encodings.forCodePage turns into an encoding; write
        // stores getEncodingCodePage in the same slot.
        stringFormat.setEncoding(Encodings.forCodePage(binaryReader.readInt()));
        stringFormat.setAlignment(binaryReader.readInt());
        stringFormat.setLineAlignment(binaryReader.readInt());
        stringFormat.setDigitSubstitution(binaryReader.readInt());
        stringFormat.setFormatEncoding(Encodings.forCodePage(binaryReader.readInt()));
        stringFormat.setFirstTabOffset(binaryReader.readFloat());
        stringFormat.setHotkeyPrefix(binaryReader.readInt());
        stringFormat.setLeadingMargin(binaryReader.readFloat());
        stringFormat.setTrailingMargin(binaryReader.readFloat());
        stringFormat.setOffset(binaryReader.readFloat());
        stringFormat.setTrimming(binaryReader.readInt());
        // Both tab counts must be set before TabStopsCodec.read, which takes them from
        // stringFormat rather than from the stream.
        stringFormat.setFloatTabCount(binaryReader.readInt());
        stringFormat.setTabRangeCount(binaryReader.readInt());
        stringFormat.setTabStops(TabStopsCodec.read(stringFormat, binaryReader));
        return stringFormat;
    }

    public static void write(StringFormat stringFormat, BinaryWriter binaryWriter) {
        PackedValueCodec.writePackedValue(stringFormat.getBaseValue(), binaryWriter);
        // Flags are narrowed to int here to fill the same 4-byte slot that read fills with
        // readInt.
        binaryWriter.writeInt((int) stringFormat.getFlags());
        binaryWriter.writeInt(stringFormat.getEncodingCodePage());
        binaryWriter.writeInt(stringFormat.getAlignment());
        binaryWriter.writeInt(stringFormat.getLineAlignment());
        binaryWriter.writeInt(stringFormat.getDigitSubstitution());
        binaryWriter.writeInt(stringFormat.getFormatEncodingCodePage());
        binaryWriter.writeFloat(stringFormat.getFirstTabOffset());
        binaryWriter.writeInt(stringFormat.getHotkeyPrefix());
        binaryWriter.writeFloat(stringFormat.getLeadingMargin());
        binaryWriter.writeFloat(stringFormat.getTrailingMargin());
        binaryWriter.writeFloat(stringFormat.getOffset());
        binaryWriter.writeInt(stringFormat.getTrimming());
        binaryWriter.writeInt(stringFormat.getFloatTabCount());
        binaryWriter.writeInt(stringFormat.getTabRangeCount());
        // The counts written just before this call must match the tab stop arrays, because read
        // sizes its arrays from those counts alone.
        TabStopsCodec.write(stringFormat.getTabStops(), stringFormat, binaryWriter);
    }

}
