/*
 * Serializes a font source and places it behind a header built from values in its OS/2, head and
 * name tables, then returns the filled TableWriter. buildFont writes each field at a running
 * offset: every helper returns the bytes it wrote, and the next position is the previous one plus
 * that count. Most written values are also mirrored into a new FontHeader placed in headers[0].
 * The buffer is sized up front by computeTableSize, so the field sequence in buildFont and the
 * constants there must change together. When compact is set, the serialized font is replaced by
 * FontCompressor output, and a flag bit records this.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objectstore;

import com.belvovio.viewer.internal.c.a.pd.internal.blobs.TableWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.FontContext;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.TableTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.FontTableData;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.HeadTable;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.NameTable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;

/**
 * TrueType font binary builder
 **/
public class TrueTypeFontBuilder
{
    private static long reserved = 0x00000000L;
    private static short reservedShort = 0x0000;
    /**
     * Compared against 0x00020001 in computeTableSize and buildFont; at this value both take the
     * branch that adds a 20-byte block.
     */
    private static long formatVersion = 0x00020002L;
    private static short magicShort = 0x504C;
    private static long flagsBase = 0x00000000L;
    private static long flagCompressed = 0x00000004L;
    private static byte defaultByte = 0x01;
    private static long checksumSeed = 0x50475342L;
    private boolean compact;
    private FontContext context = FontContext.getInstance();

    public TrueTypeFontBuilder()
    {
        this.compact = false;
    }

    public TrueTypeFontBuilder(boolean compact)
    {
        this.compact = compact;
    }

    /**
     * The constant 100 matches the fixed fields buildFont writes when the panose array is 10
     * bytes: 70 bytes of scalar fields, 10 bytes of panose, and 20 bytes of reserved shorts and
     * length prefixes around the names. With names of 10, 20, 0 and 8 bytes and 5000 data bytes,
     * the result is 100 + 5038 + 20 = 5158.
     */
    private static long computeTableSize(int len1, int len2, int len3, int len4, int len5)
    {
        return 100 + len1 * 1 + len2 * 1 + len3 * 1 + len4 * 1 + len5 * 1 + (formatVersion > 0x00020001L ? 20 : 0);
    }

    private static int writeBlobTable(int offset, FontTableData table, TableWriter writer)
    {
        byte[] bytes = table.getPanose();
        return writer.writeBytes(offset, bytes, 0, bytes.length);
    }

    /**
     * Writes four zero 32-bit values and returns the bytes used.
     */
    private static int writePadding(int offset, TableWriter writer)
    {
        int pos = offset;
        for (int index = 0; index < 4; index++)
        {
            pos += writer.writeUInt32(pos, reserved);
        }
        return (pos - offset);
    }

    /**
     * Writes unicode ranges 1 to 4 in order and returns the total bytes written.
     */
    private static int writeMetricsTables(int offset, FontTableData table, TableWriter writer)
    {
        int pos = offset;
        int pos2 = pos + writer.writeUInt32(pos, table.getUnicodeRange1());
        int pos3 = pos2 + writer.writeUInt32(pos2, table.getUnicodeRange2());
        int pos4 = pos3 + writer.writeUInt32(pos3, table.getUnicodeRange3());
        return (pos4 + writer.writeUInt32(pos4, table.getUnicodeRange4()) - offset);
    }

    private static int writeTrailingTables(int offset, FontTableData table, TableWriter writer)
    {
        int pos = offset;
        int pos2 = pos + writer.writeUInt32(pos, table.getCodePageRange1());
        return (pos2 + writer.writeUInt32(pos2, table.getCodePageRange2()) - offset);
    }

    private static int writeReservedShort(int offset, TableWriter writer)
    {
        return writer.writeUInt16(offset, reservedShort);
    }

    /**
     * The prefix is the length cast to short, so only its low 16 bits are kept; a 70000-byte array
     * gets a prefix of 4464, while all 70000 bytes are still written.
     */
    private static int writeLengthPrefixed(int offset, byte[] bytes, TableWriter writer)
    {
        int pos = offset;
        int pos2 = pos + writer.writeUInt16(pos, (short)bytes.length);
        return (pos2 + writer.writeBytes(pos2, bytes, 0, bytes.length) - offset);
    }

    // Swaps the two bytes of every 16-bit unit in place.
    private static byte[] swapByteOrder(byte[] bytes)
    {
        // A missing name becomes an empty array, so its length prefix is zero.
        if (bytes == null)
        {
            return new byte[0];
        }
        // The array is changed in place and returned. Each step reads index i + 1, so the length
        // has to be even.
        for (int i = 0; i < bytes.length; i += 2)
        {
            byte tmp = bytes[i];
            bytes[i] = bytes[i + 1];
            bytes[i + 1] = tmp;
        }
        return bytes;
    }

    private static TableWriter createWriter(int capacity)
    {
        return TableWriter.allocate(capacity);
    }

    public TableWriter buildFont(FontSource2 source, FontHeader[] headers)
    {
        // Callers pass a one-element array as an output slot, and it is always replaced with a
        // fresh header.
        headers[0] = new FontHeader();
        StreamWriter2 streamWriter = new StreamWriter2(new MemoryStream2());
        // Set before context.write so the serialized font comes out big-endian.
        streamWriter.setBigEndian(true);
        context.write(source, streamWriter);
        byte[] bytes = ((MemoryStream2) streamWriter.getBaseStream()).toArray();

        NameTable nameTable = (NameTable) source.getTable(TableTag.NAME);
        // Each lookup passes 3, 1 and 1033 with a name ID of 1, 2, 5 or 4. Swapping every byte
        // pair turns big-endian 16-bit units into little-endian ones.
        byte[] nameBytes1 = swapByteOrder(nameTable.getNameBytes(3, 1, 1033, 1));
        byte[] nameBytes2 = swapByteOrder(nameTable.getNameBytes(3, 1, 1033, 2));
        byte[] nameBytes3 = swapByteOrder(nameTable.getNameBytes(3, 1, 1033, 5));
        byte[] nameBytes4 = swapByteOrder(nameTable.getNameBytes(3, 1, 1033, 4));

        long flags = flagsBase;
        if (compact)
        {
            flags |= flagCompressed;
            // The compressor works from the source, so in this case the bytes serialized above are
            // discarded; flags gains bit 0x4 only here.
            bytes = new FontCompressor().compress(source);
        }

        // Computed after the optional compression, so the size reflects the bytes actually stored.
        long totalSize = computeTableSize(nameBytes1.length, nameBytes2.length, nameBytes3.length, nameBytes4.length, bytes.length);
        TableWriter writer = createWriter((int) totalSize);

        FontTableData table = (FontTableData) source.getTable(TableTag.OS2);

        int pos1 = 0;
        int pos2 = pos1 + writer.writeUInt32(pos1, totalSize);
        // Each header field stores the value just written, masked to unsigned 32 or 16 bits, in
        // the same order as the writes.
        headers[0].totalSize = totalSize & 0xFFFFFFFFL;

        int pos3 = pos2 + writer.writeUInt32(pos2, (long) bytes.length);
        headers[0].dataLength = bytes.length & 0xFFFFFFFFL;

        int pos4 = pos3 + writer.writeUInt32(pos3, formatVersion);
        headers[0].version = formatVersion & 0xFFFFFFFFL;

        int pos5 = pos4 + writer.writeUInt32(pos4, flags);
        headers[0].flags = flags & 0xFFFFFFFFL;

        int pos6 = pos5 + writeBlobTable(pos5, table, writer);
        headers[0].headBytes = table.getPanose();

        int pos7 = pos6 + writer.writeByte(pos6, defaultByte);
        headers[0].defaultByte = defaultByte;

        // Only bit 0 of the selection value is kept.
        int pos8 = pos7 + writer.writeByte(pos7, (byte) (table.getSelection() & 1));
        headers[0].flagByte = (byte) (table.getSelection() & 1);

        int pos9 = pos8 + writer.writeUInt32(pos8, (long) table.getWeightClass());
        headers[0].glyphCount = table.getWeightClass() & 0xFFFFFFFFL;

        int pos10 = pos9 + writer.writeUInt16(pos9, (short) table.getTypeFlags());
        headers[0].tableCount = table.getTypeFlags() & 0xFFFF;

        // This constant is written to the buffer but not copied into the header.
        int pos11 = pos10 + writer.writeUInt16(pos10, magicShort);

        int pos12 = pos11 + writeMetricsTables(pos11, table, writer);
        headers[0].metricValues = new long[]{table.getUnicodeRange1() & 0xFFFFFFFFL, table.getUnicodeRange2() & 0xFFFFFFFFL, table.getUnicodeRange3() & 0xFFFFFFFFL, table.getUnicodeRange4() & 0xFFFFFFFFL};

        int pos13 = pos12 + writeTrailingTables(pos12, table, writer);
        headers[0].metricIndices = new long[]{table.getCodePageRange1() & 0xFFFFFFFFL, table.getCodePageRange2() & 0xFFFFFFFFL};

        HeadTable headTable = (HeadTable) source.getTable(TableTag.HEAD);
        // The head table's checksum adjustment goes out as an unsigned 32-bit value.
        int pos14 = pos13 + writer.writeUInt32(pos13, headTable.getChecksumAdjustment());
        headers[0].checksum = headTable.getChecksumAdjustment() & 0xFFFFFFFFL;

        int pos15 = pos14 + writePadding(pos14, writer);

        int pos16 = pos15 + writeReservedShort(pos15, writer);
        headers[0].reservedShort1 = reservedShort & 0xFFFF;

        int pos17 = pos16 + writeLengthPrefixed(pos16, nameBytes1, writer);
        headers[0].nameLength1 = nameBytes1.length & 0xFFFF;
        headers[0].nameBytes1 = nameBytes1;

        int pos18 = pos17 + writeReservedShort(pos17, writer);
        headers[0].reservedShort2 = reservedShort & 0xFFFF;

        int pos19 = pos18 + writeLengthPrefixed(pos18, nameBytes2, writer);
        headers[0].nameLength2 = nameBytes2.length & 0xFFFF;
        headers[0].nameBytes2 = nameBytes2;

        int pos20 = pos19 + writeReservedShort(pos19, writer);
        headers[0].reservedShort3 = reservedShort & 0xFFFF;

        int pos21 = pos20 + writeLengthPrefixed(pos20, nameBytes3, writer);
        headers[0].nameLength3 = nameBytes3.length & 0xFFFF;
        headers[0].nameBytes3 = nameBytes3;

        int pos22 = pos21 + writeReservedShort(pos21, writer);
        headers[0].reservedShort4 = reservedShort & 0xFFFF;

        int pos23 = pos22 + writeLengthPrefixed(pos22, nameBytes4, writer);
        headers[0].nameLength4 = nameBytes4.length & 0xFFFF;
        headers[0].nameBytes4 = nameBytes4;

        int pos24 = pos23 + writeReservedShort(pos23, writer);
        headers[0].reservedShort5 = reservedShort & 0xFFFF;

        int pos25 = pos24 + writeReservedShort(pos24, writer);
        headers[0].reservedShort6 = reservedShort & 0xFFFF;

        // Additional fields written only for newer format versions
        if (formatVersion > 0x00020001L)
        {
            // With the current formatVersion this block always runs. It adds the 20 bytes counted
            // by computeTableSize: the seed, a zero, two zero shorts and two more zeros. None of
            // these values go into the header.
            int pos26 = pos25 + writer.writeUInt32(pos25, checksumSeed);
            int pos27 = pos26 + writer.writeUInt32(pos26, 0L);
            int pos28 = pos27 + writeReservedShort(pos27, writer);
            int pos29 = pos28 + writeReservedShort(pos28, writer);
            int pos30 = pos29 + writer.writeUInt32(pos29, 0L);
            pos25 = pos30 + writer.writeUInt32(pos30, 0L);
        }

        // The font data goes last, after every header field, and fills the rest of the buffer when
        // the panose array is 10 bytes.
        writer.writeBytes(pos25, bytes, 0, bytes.length);
        return writer;
    }
}
