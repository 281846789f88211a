/*
 * Builds a single buffer holding a fixed-layout header for a font, followed by the font's
 * serialized body. build serializes the font, or compresses it when the writer was made with
 * compression on, and reads four name strings from the name table. It then sizes and allocates the
 * buffer and writes the header fields from the OS/2 and head tables in a fixed order, copying each
 * value into a FontTableHeader for the caller. The private helpers each return the number of bytes
 * they wrote, and build adds that to its running offset.
 */
package com.belvovio.viewer.internal.c.a.t.b.archive;

import com.belvovio.viewer.internal.core.api.text.base.buffers.DiagonalPaintContext;
import com.belvovio.viewer.internal.core.api.text.base.tables.ArchiveException;
import com.belvovio.viewer.internal.core.api.text.base.tables.ConditionalOperand;
import com.belvovio.viewer.internal.core.api.text.base.tables.ContextFactory;
import com.belvovio.viewer.internal.core.api.text.base.fontdigest.BasicAllocator;
import com.belvovio.viewer.internal.fontdigest.FontDigest;
import com.belvovio.viewer.internal.fontdigest.FontDigestReader;
import com.belvovio.viewer.internal.core.api.text.base.io7.CacheAwareAllocator;
import com.belvovio.viewer.internal.io7.MemoryStream2;

public class FontWriter {
    private FontDigestReader context;
    /**
     * Chosen at construction; when true, build swaps in the ItemCollection3 output as the body and
     * sets compressedFlag.
     */
    private boolean compressed;

    private static long zeroLong =  0;
    private static short zeroShort =  0;
    /**
     * Written as a header word, and because it is above 0x00020001 the extra 20-byte block is
     * always written and counted in computeSize.
     */
    private static long version =  0x00020002;
    private static short magic =  0x504C;
    private static long flags =  0;
    /**
     * ORed into the flags word only when compressing.
     */
    private static long compressedFlag =  0x0004;
    private static byte formatVersion =  1;
    private static long signature =  0x50475342;

    public FontWriter() {
        context = FontDigestReader.create();
        compressed = false;
    }

    public FontWriter(boolean compress) {
        context = FontDigestReader.create();
        compressed = compress;
    }

    // Writes a header describing the font, followed by the font data itself.
    public DiagonalPaintContext build(FontDigest font, FontTableHeader[] header) {
        // header is an out-parameter: its first slot is replaced by a new FontTableHeader, so the
        // array needs at least one element.
        header[0] = new FontTableHeader();

        CacheAwareAllocator writer = new CacheAwareAllocator(new MemoryStream2());
        writer.setBigEndian(true);
        context.write(font, writer);
        byte[] body = ((MemoryStream2)writer.getBaseStream()).toArray();

        ContextFactory map = (ContextFactory) font.getTable(BasicAllocator.NAME_TABLE);
        // All four names use the same first three arguments and differ only in the last (1, 2, 5,
        // 4), which also sets their order in the output; each 16-bit unit has its bytes reversed
        // from what getNameBytes returns.
        byte[] table1 = swapBytePairs(map.getNameBytes(3, 1, 0x0409, 1));
        byte[] table2 = swapBytePairs(map.getNameBytes(3, 1, 0x0409, 2));
        byte[] table3 = swapBytePairs(map.getNameBytes(3, 1, 0x0409, 5));
        byte[] table4 = swapBytePairs(map.getNameBytes(3, 1, 0x0409, 4));
        long glyphFlags = flags;
        if (compressed) {
            glyphFlags |= compressedFlag;
            // Replaces the serialized body, so bodySize and totalSize below reflect the compressed
            // length.
            body = new ItemCollection3().compress(font);
        }
        // Must come after the body is final, since both the size field and the buffer allocation
        // depend on body.length.
        long totalSize = computeSize(table1.length, table2.length, table3.length, table4.length, body.length);
        DiagonalPaintContext output = createBuffer((int)totalSize);
        int offset = 0;

        ArchiveException table = (ArchiveException)font.getTable(BasicAllocator.OS2_TABLE);

        // offset always points at the next free byte; fields are written strictly in this order,
        // and the fixed 100 in computeSize assumes it.
        offset += output.writeUInt32(offset, totalSize);
        header[0].totalSize = totalSize;
        offset += output.writeUInt32(offset, body.length);
        header[0].bodySize = body.length;
        offset += output.writeUInt32(offset, version);
        header[0].tableSize = version;
        offset += output.writeUInt32(offset, glyphFlags);
        header[0].glyphFlags = glyphFlags;
        // Writes the raw panose bytes, whose length feeds straight into the offset.
        offset += writeBlock(offset, table, output);
        header[0].nameBytes = table.getPanose();
        offset += output.writeByte(offset, formatVersion);
        header[0].formatCode = formatVersion;
        offset += output.writeByte(offset, (byte)(table.getSelectionFlags() & 1));
        header[0].flagByte = (byte)(table.getSelectionFlags() & 1);
        offset += output.writeUInt32(offset, table.getWeightClass());
        header[0].checksum = table.getWeightClass();
        offset += output.writeUInt16(offset, (short)table.getEmbeddingType());
        header[0].tableCount = table.getEmbeddingType();
        offset += output.writeUInt16(offset, magic);
        offset += writeMetrics(offset, table, output);
        header[0].metrics = new long[] {
                table.getUnicodeRange1(),
                table.getUnicodeRange2(),
                table.getUnicodeRange3(),
                table.getUnicodeRange4()
        };
        offset += writeNames(offset,  table, output);
        header[0].counts = new long[] {
                table.getCodePageRange1(),
                table.getCodePageRange2()
        };
        ConditionalOperand table4Raw = (ConditionalOperand)font.getTable(BasicAllocator.HEAD_TABLE);
        offset += output.writeUInt32(offset, table4Raw.getCheckSumAdjustment());
        header[0].length = table4Raw.getCheckSumAdjustment();
        offset += writePadding(offset,  output);
        offset += writeShortPadding(offset, output);
        header[0].reserved1 = zeroShort;
        offset += writeBytes(offset, table1,  output);
        header[0].size1 = table1.length;
        header[0].table1 = table1;
        offset += writeShortPadding(offset, output);
        header[0].reserved2 = zeroShort;
        offset += writeBytes(offset, table2,  output);
        header[0].size2 = table2.length;
        header[0].table2 = table2;
        offset += writeShortPadding(offset, output);
        header[0].reserved3 = zeroShort;
        offset += writeBytes(offset, table3,  output);
        header[0].size3 = table3.length;
        header[0].table3 = table3;
        offset += writeShortPadding(offset,  output);
        header[0].reserved4 = zeroShort;
        offset += writeBytes(offset, table4, output);
        header[0].size4 = table4.length;
        header[0].table4 = table4;
        offset += writeShortPadding(offset,  output);
        header[0].reserved5 = zeroShort;
        offset += writeShortPadding(offset,  output);
        header[0].reserved6 = zeroShort;
        // The 20 bytes written here are the ones computeSize adds under the same condition.
        if (version > 0x00020001) {
            offset += output.writeUInt32(offset, signature);
            offset += output.writeUInt32(offset, 0L);
            offset += writeShortPadding(offset, output);
            offset += writeShortPadding(offset, output);
            offset += output.writeUInt32(offset, 0L);
            offset += output.writeUInt32(offset, 0L);
        }
        // The body goes last, so its return value is not needed for any later offset.
        output.writeBytes(offset, body, 0, body.length);
        return output;
    }

    /**
     * The fixed 100 is the header layout with a 10-byte panose: 16 for the four leading words, 10
     * panose, 2 single bytes, 4 weight, 2 embedding, 2 magic, 16 Unicode ranges, 8 code pages, 4
     * checksum, 16 padding, and 20 for the seven zero shorts and four 2-byte length prefixes. The
     * extra 20 covers the signature block.
     */
    private static long computeSize(int sizeTable1, int sizeTable2,  int sizeTable3,  int sizeTable4,  int sizeTable5) {
        return 100 +
                sizeTable1 * 0x0001 +
                sizeTable2 * 0x0001 +
                sizeTable3 * 0x0001 +
                sizeTable4 * 0x0001 +
                sizeTable5 * 0x0001 +
                (version > 0x00020001 ? 20 : 0);
    }

    private static int writeBlock(int offset, ArchiveException table,  DiagonalPaintContext output) {
        byte[] bytes = table.getPanose();
        return output.writeBytes(offset, bytes, 0, bytes.length);
    }

    /**
     * Writes four zero 32-bit words, 16 bytes.
     */
    private static int writePadding(int offset, DiagonalPaintContext output) {
        int o = offset;
        for (int i = 0; i < 4; i++) {
            o += output.writeUInt32(o, zeroLong);
        }
        return o - offset;
    }

    private static int writeMetrics(int offset, ArchiveException table, DiagonalPaintContext output) {
        int o = offset;
        o += output.writeUInt32(o, table.getUnicodeRange1());
        o += output.writeUInt32(o, table.getUnicodeRange2());
        o += output.writeUInt32(o, table.getUnicodeRange3());
        o += output.writeUInt32(o, table.getUnicodeRange4());
        return o - offset;
    }

    private static int writeNames(int offset,  ArchiveException table, DiagonalPaintContext output) {
        int o = offset;
        o += output.writeUInt32(o, table.getCodePageRange1());
        o += output.writeUInt32(o, table.getCodePageRange2());
        return o - offset;
    }

    private static int writeShortPadding(int offset,  DiagonalPaintContext output) {
        return output.writeUInt16(offset, zeroShort);
    }

    /**
     * Writes a 16-bit length prefix and then the bytes, so an empty array still takes 2 bytes.
     */
    private static int writeBytes(int offset, byte[] bytes, DiagonalPaintContext output) {
        int o = offset;
        o += output.writeUInt16(o, (short)bytes.length);
        o += output.writeBytes(o, bytes, 0, bytes.length);
        return o - offset;
    }

    // Swaps the two bytes of every 16-bit unit in place; a missing entry becomes an empty array.
    private static byte[] swapBytePairs(byte[] data) {
        if (data == null) {
            return new byte[0];
        }
        for (int i = 0; i < data.length; i += 2) {
            byte temp = data[i];
            data[i] = data[i + 1];
            data[i + 1] = temp;
        }
        return data;
    }

    private static DiagonalPaintContext createBuffer(int size) {
        return DiagonalPaintContext.allocate(size);
    }
}
