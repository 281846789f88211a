/*
 * Serializes a font's tables into a stream with the WOFF2 signature. writeFont gathers directory
 * entries and table bytes in two memory streams, writing glyf and loca last. It then passes the
 * table bytes through WoffCompression.decompress and fills in the header sizes and total length.
 * Finally it writes header, directory, table data and zero padding to output, in that order.
 * writeTable is the per-table step: it fetches the padded bytes, chooses the flag byte and appends
 * the bytes to the given stream.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

class WoffWriter extends WoffTableWriter
{
    public WoffWriter(FontDictionary font, Stream2 stream, int flags)
    {
        super(font, stream, flags);
    }

    public void writeFont()
    {
        WoffFontHeader header = new WoffFontHeader();
        // Same value that WoffFontLoader names WOFF2_SIGNATURE.
        header.setSignature(2001684018L);
        int tablesQuantity = font.getFont().tables.getKeys().size();
        OffsetTable offsetTable = font.getFont().getOffsetTable();
        // A font without an offset table gets a generated one for its table count, but only if it
        // has at least one table; otherwise this throws.
        if (null == offsetTable) {
            if (tablesQuantity == 0) {
                throw new FontException("There are no tables to convert into woff format");
            }

            offsetTable = FontHelper3.createOffsetTable(tablesQuantity, 65536L);
        }

        header.setFlavor(offsetTable.getSfntVersion());
        prepareHeader(header);

        boolean hasGlyphTable = false;
        boolean hasLocationTable = false;
        long totalWrittenDataSize = 0L;
        byte[] compressedData;
        byte[] directoryData;

        MemoryStream2 dataStream = new MemoryStream2();
        try
        {
            BigEndianWriter writer = new BigEndianWriter(dataStream, false);
            try
            {
                MemoryStream2 compressionStream = new MemoryStream2();
                try
                {
                    // Each table other than glyf and loca appends its bytes to compressionStream
                    // and its entry to dataStream in the same order, so directory and data stay
                    // aligned. glyf and loca are only noted here.
                    for (String tag : font.getFont().tables.getKeys())
                    {
                        if ("glyf".equals(tag))
                        {
                            hasGlyphTable = true;
                            continue;
                        }

                        if ("loca".equals(tag))
                        {
                            hasLocationTable = true;
                            continue;
                        }

                        TableWriteResult result = writeTable(compressionStream, font.getFont().tables.get_Item(tag), tag);

                        writeTableDirectoryEntry(result, writer);
                        totalWrittenDataSize += result.getLength();
                    }

                    // Extra tables are added only when flags is 0. tablesQuantity grows by their
                    // count, so numTables and totalSfntSize include them.
                    if (flags == 0)
                    {
                        for (FontTable3 trueTypeBoldTable : font.getFont().getExtraTables())
                        {
                            TableWriteResult result = writeTable(compressionStream, trueTypeBoldTable, trueTypeBoldTable.getTag());

                            writeTableDirectoryEntry(result, writer);
                            totalWrittenDataSize += result.getLength();
                        }
                        tablesQuantity += font.getFont().getExtraTables().length;
                    }

                    // glyf and loca are written after all other tables
                    if (hasGlyphTable && hasLocationTable)
                    {
                        // The one-element array lets writeGlyfAndLoca update the running data
                        // size, which is copied back on the next line.
                        final long[] tmp = new long[] { totalWrittenDataSize };
                        writeGlyfAndLoca(compressionStream, writer, tmp);
                        totalWrittenDataSize = tmp[0];
                    }

                    header.setNumTables(TypeHelper.castToUInt32(tablesQuantity, 9));
                    compressionStream.close();
                    dataStream.close();
                    compressedData =compressionStream.toArray();
                    directoryData = dataStream.toArray();
                }
                finally
                {
                    if (compressionStream != null)
                    {
                        compressionStream.dispose();
                    }
                }
            }
            finally
            {
                if (writer != null)
                {
                    writer.dispose();
                }
            }
        }
        finally
        {
            if (dataStream != null)
            {
                dataStream.dispose();
            }
        }

        // The array returned by decompress, not compressedData itself, is what gets counted in
        // totalCompressedSize and written after the directory.
        byte[] decompressedData = WoffCompression.decompress(compressedData,compressedData.length);
        header.setTotalCompressedSize(TypeHelper.castToUInt32(decompressedData.length, 9));
        // Counts 12 bytes plus 16 per table, then adds the summed table lengths: 10 tables with
        // 5000 data bytes give 12 + 160 + 5000 = 5172.
        long totalSfntHeaderLength = 12L + 16L * tablesQuantity;
        header.setTotalSfntSize(TypeHelper.castToUInt32(totalSfntHeaderLength + TypeHelper.castToInt64(totalWrittenDataSize, 10), 11));

        int headerSize = 48;
        // The header is counted as 48 bytes, followed by the directory and the table data.
        int dataSize = headerSize + directoryData.length + decompressedData.length;
        // pad the file to a 4-byte boundary
        int padding = dataSize % 4;
        // Rounds up to a multiple of 4: 48 + 200 + 753 = 1001, 1001 % 4 = 1, so padding is 3 and
        // the length becomes 1004.
        if (padding != 0)
        {
            padding = 4 - padding;
        }

        // The stored length includes the padding, so it matches the number of bytes written below.
        header.setLength(TypeHelper.castToUInt32(dataSize + padding, 9));

        BigEndianWriter writer = new BigEndianWriter(output, false);
        try
        {
            writeHeader(header, writer);
            // The directory and data go straight to output rather than through writer, which is
            // used here only for writeHeader.
            output.write(directoryData, 0,directoryData.length);
            output.write(decompressedData, 0,decompressedData.length);
            if (padding != 0)
            {
                // A new Java array is zero-filled, so the padding bytes are all zero.
                byte[] bytes = new byte[padding];
                output.write(bytes, 0,bytes.length);
            }
        }
        finally
        {
            if (writer != null)
            {
                writer.dispose();
            }
        }
    }

    /**
     * Writes glyf, then loca, appending their bytes to output and their entries through writer.
     * Each table's length is added to tmp[0], with every sum passed through castToUInt32.
     */
    protected void writeGlyfAndLoca(MemoryStream2 output, BigEndianWriter writer, long[] tmp) {

        TableWriteResult result = this.writeTable(output, font.getFont().tables.get_Item("glyf"), "glyf");

        writeTableDirectoryEntry(result, writer);
        tmp[0] = TypeHelper.castToUInt32(TypeHelper.castToUInt32(tmp[0], 10) + TypeHelper.castToUInt32(result.getLength(), 10), 10);
        result = this.writeTable(output, font.getFont().tables.get_Item("loca"), "loca");
        writeTableDirectoryEntry(result, writer);
        tmp[0] = TypeHelper.castToUInt32(TypeHelper.castToUInt32(tmp[0], 10) + TypeHelper.castToUInt32(result.getLength(), 10), 10);
    }

    @Override
    protected TableWriteResult writeTable(MemoryStream2 output, FontTableEntry tableEntry, String tag)
    {
        TableWriteResult result = new TableWriteResult();
        long origLength = 0L;
        long compressedLength = 0L;

        byte[] paddedDataTemp = null;
        long compressedLengthTemp = 0L;
        long origLengthTemp = 0L;
        byte[][] dataHolder = new byte[][] { paddedDataTemp };
        long[] compressedLengthHolder = new long[] { compressedLengthTemp };
        long[] origLengthHolder = new long[] { origLengthTemp };
        // readPaddedData fills three one-element arrays as out-parameters: the padded bytes, a
        // compressed length and an original length.
        tableEntry.readPaddedData(dataHolder, compressedLengthHolder, origLengthHolder);
        paddedDataTemp = dataHolder[0];
        compressedLengthTemp = compressedLengthHolder[0];
        origLengthTemp = origLengthHolder[0];
        byte[] paddedData = paddedDataTemp;
        compressedLength = compressedLengthTemp;
        origLength = origLengthTemp;

        // The padded array's length takes over whenever it differs from the reported compressed
        // length: a reported 1021 with a 1024-byte array gives 1024.
        if (TypeHelper.castToUInt32(compressedLength, 10) != paddedData.length)
        {
            compressedLength = TypeHelper.castToUInt32(paddedData.length, 9);
        }

        byte flag = getTableFlags(tag);
        // When the flag byte equals 63, the numeric tag from FontHelper3.toTag is also stored on
        // the result.
        if (TypeHelper.castToInt32(Byte.valueOf(flag), 6) == 63)
        {
            result.setTag(TypeHelper.castToUInt32(FontHelper3.toTag(tag), 9));
        }

        if ("glyf".equals(tag) || "loca".equals(tag))
        {
            // ORing with (byte)-64 sets the two high bits (0xC0) for glyf and loca, keeping the
            // low six bits from getTableFlags.
            flag = TypeHelper.castToByte(Integer.valueOf(TypeHelper.castToInt32(Byte.valueOf(flag), 6) | TypeHelper.castToInt32(Byte.valueOf((byte) -64), 6)), 9);
        }

        result.setFlags(flag);
        // The recorded length is the padded length, which writeFont sums into
        // totalWrittenDataSize.
        result.setLength(compressedLength);
        output.write(paddedData, 0,paddedData.length);

        return result;

    }
}
