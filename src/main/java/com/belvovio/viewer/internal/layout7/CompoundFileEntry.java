/*
 * Reads and writes a property record whose presence flags decide which fields follow. The
 * constructor reads the flags, then reads lengths and numeric properties for each set bit into the
 * attribute map. It then reads the strings and an eight-byte property in a fixed order and aligns
 * to four bytes. writeEntry builds the same layout in the same order. It writes a placeholder
 * first and back-fills the header with the flags of the fields actually written. The accessors
 * read typed values out of the attribute map.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class CompoundFileEntry {
    CompoundFileEntry(BinaryReader reader) throws Exception {
        reader.readHeaderWord();
        reader.readHeaderWord();
        // The eight-byte value read here becomes the flag mask that every flagged read below
        // checks.
        int startPos = (int) reader.readLong();
        PropertyStreamWriter ps;
        (ps = new PropertyStreamWriter(reader, this.attributes)).flags = startPos;
        // The four-byte values read under flags 1, 2, 2048, 4096, 8192 and 16384 are later passed
        // as the length argument of the matching string read.
        int nameSize = ps.readInt(1, 4);
        startPos = ps.readInt(2, 4);
        ps.writeIfFlagged(4, 4, 31265);
        ps.writeIfFlagged(8, 4, 31270);
        ps.writeIfFlagged(16, 4, 31275);
        ps.writeIfFlagged(32, 4, 31280);
        ps.writeIfFlagged(64, 2, 31285);
        ps.writeIfFlagged(128, 2, 31290);
        ps.writeIfFlagged(512, 2, 31295);
        int namePos = ps.readInt(2048, 4);
        int datePos = ps.readInt(4096, 4);
        int accessSize = ps.readInt(8192, 4);
        int accessPos = ps.readInt(16384, 4);
        ps.writeStringIfFlagged(1, nameSize, 31300);
        ps.writeStringIfFlagged(2, startPos, 31305);
        ps.writeBytesIfFlagged(256, 8, 31026);
        ps.writeStringIfFlagged(2048, namePos, 31310);
        ps.writeStringIfFlagged(4096, datePos, 31315);
        ps.writeStringIfFlagged(8192, accessSize, 31320);
        ps.writeStringIfFlagged(16384, accessPos, 31325);
        ps.alignTo(4);
    }

    static void writeEntry(BinaryOutput output, Format4CharMap classInfo) throws Exception {
        // The start position is kept so that writeRecordHeader can patch the placeholder short
        // once the flags are known.
        int lengthPos = (int) output.getStream().position();
        output.writeShort((short) 0);
        output.writeField(2, 1);
        output.writeField(4, 1);
        RecordStreamWriter writer = new RecordStreamWriter(output, classInfo.properties);
        // A stored class index is replaced by the entry's current cache index before it is
        // written.
        if (classInfo.properties.contains(31290))
            classInfo.properties.set(31290, classInfo.getClsidCacheIndex());
        // These strings are written before the numeric properties, and title through keywords
        // after them. This matches the order in which the constructor reads the lengths for flags
        // 1, 2 and 2048 to 16384.
        byte[] name = writer.writeString(classInfo.getName());
        byte[] altName = writer.writeString(classInfo.getAlternateName());
        // Each written property sets its presence bit in the record flags.
        int flags = 0;
        if (writer.writeProperty(31265, 4))
            flags |= 4;
        if (writer.writeProperty(31270, 4))
            flags |= 8;
        if (writer.writeProperty(31275, 4))
            flags |= 16;
        if (writer.writeProperty(31280, 4))
            flags |= 32;
        if (writer.writeProperty(31285, 2))
            flags |= 64;
        if (writer.writeProperty(31290, 2))
            flags |= 128;
        if (writer.writeProperty(31295, 2))
            flags |= 512;
        byte[] title = writer.writeString(classInfo.getTitle());
        byte[] subject = writer.writeString(classInfo.getSubject());
        byte[] author = writer.writeString(classInfo.getAuthor());
        byte[] strings = writer.writeString(classInfo.getKeywords());
        // String bodies start on a four-byte boundary, mirroring the reader's layout.
        writer.alignTo(4);
        if (writer.writeBytes(name, 4))
            flags |= 1;
        if (writer.writeBytes(altName, 4))
            flags |= 2;
        if (writer.writeProperty(31026, 8))
            flags |= 256;
        if (writer.writeBytes(title, 4))
            flags |= 2048;
        if (writer.writeBytes(subject, 4))
            flags |= 4096;
        if (writer.writeBytes(author, 4))
            flags |= 8192;
        if (writer.writeBytes(strings, 4))
            flags |= 16384;
        writer.alignTo(4);
        // Only fields that were actually written contribute their bit, so the flags tell a reader
        // which fields to expect.
        writer.writeRecordHeader(lengthPos, flags);
    }

    final int getSize() {
        return (int) this.attributes.get(31280);
    }

    final String getIndexLabel() {
        int index = (int) this.attributes.get(31265);
        return StringUtil.format("i{0:d2}", index);
    }

    final Format4CharMap createEntry() {
        // The stored cache index is mapped to the index that Format4CharMap.create expects before
        // the entry is built from it.
        Format4CharMap result = Format4CharMap.create(mapClsidIndex(getClsidCacheIndex()), getName());
        this.attributes.putAll(result.properties);
        return result;
    }

    private static int mapClsidIndex(int index) {
        // Maps each known cache index to another index; for example 27 maps to 0 and 7 maps to 13.
        switch (index) {
            case 7:
                return 13;
            case 12:
                return 11;
            case 14:
                return 7;
            case 16:
                return 5;
            case 17:
                return 10;
            case 18:
                return 9;
            case 21:
                return 1;
            case 23:
                return 2;
            case 24:
                return 14;
            case 25:
                return 6;
            case 26:
                return 3;
            case 27:
                return 0;
            case 28:
                return 4;
            case 47:
                return 12;
            case 57:
                return 8;
        }
        // Any index outside the table stops entry creation with an exception.
        throw new IllegalStateException(StringUtil.format("Unexpected ClsidCacheIndex: {0}", index));
    }

    private String getName() {
        return (String) this.attributes.get(31300);
    }

    private int getClsidCacheIndex() {
        return (int) this.attributes.get(31290);
    }

    private AttributeMap attributes = new AttributeMap();
}
