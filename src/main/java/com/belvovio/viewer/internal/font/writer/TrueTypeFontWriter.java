/*
 * Renders a font into one buffer made of a header followed by the font data. FontReader.writeFont
 * serializes the source through a big-endian stream, and that output, or GlyphCompressor output
 * when compression is on, becomes the trailing data. The header fields come from the OS2, name and
 * MAXP tables. They are written in a fixed order into a ByteSlice sized up front by computeSize,
 * and most of the same values are copied into outTableRecords[0]. The position sz advances by the
 * byte count returned from each write.
 */
package com.belvovio.viewer.internal.font.writer;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.FontTables;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.MaxpTable;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.NameTable;
import com.belvovio.viewer.internal.c.a.pd.internal.buffers.ByteSlice;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontReader;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.TableTags;

/**
 * Builds a buffer holding a font header (style fields, ranges and name strings)
 * followed by the font data, optionally compressed.
 */
public class TrueTypeFontWriter {

    private FontReader fontReader;
    /**
     * When true, build ORs compressedFlag into the header flags and replaces the data with
     * compressed output.
     */
    private boolean hasCompression;

    public TrueTypeFontWriter() {
        this.fontReader = FontReader.getInstance();
        this.hasCompression = false;
    }

    public TrueTypeFontWriter(boolean hasCompression) {
        this.fontReader = FontReader.getInstance();
        this.hasCompression = hasCompression;
    }

    private static ByteSlice createWriter(int len) {
        return ByteSlice.allocate(len);
    }

    public ByteSlice build(FontSource2 source, FontTableRecord[] outTableRecords) {
        // The caller's array must have at least one slot, and slot 0 is replaced with a fresh
        // record on each call.
        outTableRecords[0] = new FontTableRecord();
        StreamWriter2 streamWriter = new StreamWriter2(new MemoryStream2());
        // Big-endian mode is set before writeFont, so the serialized font uses that byte order.
        streamWriter.setBigEndian(true);
        this.fontReader.writeFont(source, streamWriter);
        byte[] glyphData = ((MemoryStream2) streamWriter.getBaseStream()).toArray();

        NameTable ntbl = (NameTable) source.getTable(TableTags.NAME);

        // A null result becomes an empty array through swapBytePairs, so the name still gets its
        // length field, with the value 0.
        byte[] familyName = swapBytePairs(ntbl.findName(3, 1, 1033, 1));
        byte[] styleName = swapBytePairs(ntbl.findName(3, 1, 1033, 2));
        byte[] versionName = swapBytePairs(ntbl.findName(3, 1, 1033, 5));
        byte[] fullName = swapBytePairs(ntbl.findName(3, 1, 1033, 4));

        long compression = unusedFlags;
        if (this.hasCompression) {
            compression |= compressedFlag;
            // The FontReader output above is replaced here, so only the compressed bytes are
            // stored and counted in the size.
            glyphData = new GlyphCompressor().compress(source);
        }
        // With versionCode set to 131074 the extra 20 bytes are included, so size is 120 plus the
        // four name lengths and the data length. For example, names of 12, 14, 20 and 24 bytes
        // with 1000 data bytes give 1190.
        long size = computeSize(familyName.length, styleName.length, versionName.length, fullName.length, glyphData.length);
        ByteSlice byteSlice = createWriter((int) size);
        FontTables tables = (FontTables) source.getTable(TableTags.OS2);
        int sz = 0;
        // The first header field is the total buffer size, which the record stores as offset.
        sz += byteSlice.writeUInt32(sz, size);
        outTableRecords[0].offset = size;
        sz += byteSlice.writeUInt32(sz, (long) glyphData.length);
        outTableRecords[0].length = glyphData.length;
        sz += byteSlice.writeUInt32(sz, versionCode);
        outTableRecords[0].baseAddress = versionCode;
        sz += byteSlice.writeUInt32(sz, compression);
        outTableRecords[0].extent = compression;
        // writeGlyphData writes the panose bytes from the OS2 table, not the font data.
        sz += writeGlyphData(sz, tables, byteSlice);
        outTableRecords[0].payload = tables.getPanose();
        sz += byteSlice.writeByte(sz, version);
        outTableRecords[0].flagsA = version;
        // Only bit 0 of fsSelection is kept, and it is written as a single byte.
        sz += byteSlice.writeByte(sz, (byte) (tables.getFsSelection() & 1));
        outTableRecords[0].flagsB = (byte) (tables.getFsSelection() & 1);
        sz += byteSlice.writeUInt32(sz, (long) tables.getWeightClass());
        outTableRecords[0].timeStamp = tables.getWeightClass();
        sz += byteSlice.writeUInt16(sz, (short) tables.getFsType());
        outTableRecords[0].flagsC = tables.getFsType();
        sz += byteSlice.writeUInt16(sz, signature);
        // writeMetrics writes the four Unicode range values (16 bytes), and writeHeaderTables
        // below writes the two code page ranges (8 bytes).
        sz += writeMetrics(sz, tables, byteSlice);
        outTableRecords[0].widths = new long[] { tables.getUnicodeRange1(), tables.getUnicodeRange2(),
                tables.getUnicodeRange3(), tables.getUnicodeRange4() };
        sz += writeHeaderTables(sz, tables, byteSlice);
        outTableRecords[0].advances = new long[] { tables.getCodePageRange1(),
                tables.getCodePageRange2() };
        MaxpTable maxpTable = (MaxpTable) source.getTable(TableTags.MAXP);
        sz += byteSlice.writeUInt32(sz, maxpTable.getCheckSum());
        outTableRecords[0].lastValue = maxpTable.getCheckSum();
        // writePadding writes four zero 32-bit values, 16 bytes that have no field in the record.
        sz += writePadding(sz, byteSlice);
        sz += writeZeroShort(sz, byteSlice);
        outTableRecords[0].lengthA = zeroShort;
        // Each name is written as a zero short, then a 2-byte length, then its bytes. The record
        // keeps the zero, the length and the array.
        sz += writeByteArray(sz, familyName, byteSlice);
        outTableRecords[0].countA = familyName.length;
        outTableRecords[0].dataA = familyName;
        sz += writeZeroShort(sz, byteSlice);
        outTableRecords[0].lengthB = zeroShort;
        sz += writeByteArray(sz, styleName, byteSlice);
        outTableRecords[0].countB = styleName.length;
        outTableRecords[0].dataB = styleName;
        sz += writeZeroShort(sz, byteSlice);
        outTableRecords[0].lengthC = zeroShort;
        sz += writeByteArray(sz, versionName, byteSlice);
        outTableRecords[0].countC = versionName.length;
        outTableRecords[0].dataC = versionName;
        sz += writeZeroShort(sz, byteSlice);
        outTableRecords[0].lengthD = zeroShort;
        sz += writeByteArray(sz, fullName, byteSlice);
        outTableRecords[0].countD = fullName.length;
        outTableRecords[0].dataD = fullName;
        sz += writeZeroShort(sz, byteSlice);
        outTableRecords[0].lengthE = zeroShort;
        sz += writeZeroShort(sz, byteSlice);
        outTableRecords[0].countE = zeroShort;
        // Newer header versions carry 20 extra bytes (see computeSize)
        if (versionCode > 131073L) {
            // versionCode is the constant 131074, which is above 131073, so this block is always
            // written. It holds the timestamp, one zero 32-bit value, two zero shorts and two more
            // zero 32-bit values.
            sz += byteSlice.writeUInt32(sz, timestamp);
            sz += byteSlice.writeUInt32(sz, 0L);
            sz += writeZeroShort(sz, byteSlice);
            sz += writeZeroShort(sz, byteSlice);
            sz += byteSlice.writeUInt32(sz, 0L);
            sz += byteSlice.writeUInt32(sz, 0L);
        }

        // The data fills the last glyphData.length bytes of the slice and ends exactly at size
        // when the panose is 10 bytes.
        byteSlice.writeBytes(sz, glyphData, 0, glyphData.length);
        return byteSlice;
    }

    private static long padding = 0L;

    /**
     * Written before each name and at the end, and also stored as lengthA to lengthE and countE in
     * the record.
     */
    private static short zeroShort = 0;

    private static long versionCode = 0x00020002;

    private static short signature = 0x504c;

    private static long unusedFlags = 0x00000000;

    /**
     * When compression is on, this is ORed into the flags field written at offset 12.
     */
    private static long compressedFlag = 0x00000004;

    private static byte version = 0x01;

    private static long timestamp = 0x50475342;

    /**
     * The fixed writes apart from the panose total 90 bytes: 16 for the first four fields, 10 for
     * the two flag bytes, weight, fsType and signature, 24 for the ranges, 4 for the checksum, 16
     * of padding and 20 for the name fields and zero shorts. The 100 therefore fits a 10-byte
     * panose, and the extra 20 covers the versioned block.
     */
    private static long computeSize(int lA, int lB, int lC, int lD, int lGlyphData) {
        return 100 + (lA * 1) + (lB * 1) + (lC * 1)
                + (lD * 1) + (lGlyphData * 1)
                + (versionCode > 131073L ? 20 : 0);
    }

    private static int writeGlyphData(int pos, FontTables fontTables,
                                      ByteSlice byteSlice) {
        byte[] glyph = fontTables.getPanose();
        return byteSlice.writeBytes(pos, glyph, 0, glyph.length);
    }

    private static int writePadding(int pos, ByteSlice byteSlice) {
        int pos2 = pos;
        for (int i = 0; i < 4; i++)
            pos2 += byteSlice.writeUInt32(pos2, padding);

        return pos2 - pos;
    }

    private static int writeMetrics(int pos, FontTables fontTables,
                                    ByteSlice byteSlice) {
        int pos2 = pos;
        pos2 += byteSlice.writeUInt32(pos2, fontTables.getUnicodeRange1());
        pos2 += byteSlice.writeUInt32(pos2, fontTables.getUnicodeRange2());
        pos2 += byteSlice.writeUInt32(pos2, fontTables.getUnicodeRange3());
        pos2 += byteSlice.writeUInt32(pos2, fontTables.getUnicodeRange4());
        return pos2 - pos;
    }

    private static int writeHeaderTables(int pos, FontTables fontTables,
                                         ByteSlice byteSlice) {
        int pos2 = pos;
        pos2 += byteSlice.writeUInt32(pos2, fontTables.getCodePageRange1());
        pos2 += byteSlice.writeUInt32(pos2, fontTables.getCodePageRange2());
        return pos2 - pos;
    }

    private static int writeZeroShort(int pos, ByteSlice byteSlice) {
        return byteSlice.writeUInt16(pos, zeroShort);
    }

    /**
     * The length is cast to short, which keeps only its low 16 bits, so a 70000-byte array would
     * record 4464.
     */
    private static int writeByteArray(int pos, byte[] data,
                                      ByteSlice byteSlice) {
        int pos2 = pos;
        pos2 += byteSlice.writeUInt16(pos2, (short) data.length);
        pos2 += byteSlice.writeBytes(pos2, data, 0, data.length);
        return pos2 - pos;
    }

    /**
     * Swaps each pair of adjacent bytes in place, so the caller's array itself changes: 00 41 00
     * 42 becomes 41 00 42 00. An odd-length array throws ArrayIndexOutOfBoundsException at the
     * last pair.
     */
    private static byte[] swapBytePairs(byte[] p) {
        if (p == null)
            return new byte[0];
        for (int i = 0; i < p.length; i += 2) {
            byte temp = p[i];
            p[i] = p[i + 1];
            p[i + 1] = temp;
        }

        return p;
    }
}
