/*
 * Writes the font to the stream in WOFF layout: a header, a table directory and one compressed
 * block holding all the table data. writeWoff builds the directory entries and the table bytes in
 * two memory streams. It writes glyf and loca last, and writes extra tables only when flags is 0.
 * It then compresses the table bytes in one call, fills in the counts and sizes, and writes the
 * header, directory, compressed data and zero padding. writeTable decodes one table, appends its
 * bytes and returns the info that writeTableData turns into a directory entry.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

class WoffFontWriter extends FontWriterBase {
    public WoffFontWriter(TrueTypeFont font, Stream stream, int flags) {
        super(font, stream, flags);
    }

    public void writeWoff() {
        WoffHeader header = new WoffHeader();
        // 'wOFF' signature
        header.setSignature(2001684018L);

        // The count starts with every directory key, glyf and loca included, and grows by the
        // extra tables only when those are written.
        int tableCount = font.getDirectory().tables.keys().size();
        TableRecord record = font.getDirectory().getRecord();
        // With no directory record, an empty font is rejected; otherwise a record is built from
        // the table count, and its offset becomes the header's flavor.
        if (record == null) {
            if (tableCount == 0)
                throw new FontException("There are no tables to convert into woff format");
            record = FontHinter.create(tableCount, 65536L);
        }

        header.setFlavor(record.getOffset());

        writeInitialHeader(header);

        // Set while scanning, so that the deferred pair is written only when both tags are
        // present.
        boolean hasGlyf = false, hasLoca = false;
        // Running sum of the decoded lengths of the tables written, used for the total sfnt size
        // below.
        long totalLength = 0;
        MemoryStream2 directoryBuffer = new MemoryStream2();
        byte[] uncompressed;
        byte[] directoryData;
        try {
            FontDataWriter directoryWriter = new FontDataWriter(directoryBuffer, false);
            try {
                MemoryStream2 tableStream = new MemoryStream2();
                try {
                    // glyf and loca are deferred and written after all other tables
                    for (String tag : font.getDirectory().tables.keys()) {
                        if ("glyf".equals(tag)) {
                            hasGlyf = true;
                        } else if ("loca".equals(tag)) {
                            hasLoca = true;
                        } else {
                            TableInfo info = writeTable(tableStream, font.getDirectory().tables.get(tag), tag);
                            writeTableData(info, directoryWriter);
                            totalLength += info.getLength();
                        }
                    }

                    // With flags of 0, extra tables are appended after the directory's tables and
                    // added to tableCount; any other value leaves them out.
                    if (flags == 0) {
                        for (TrueTypeTable extra : font.getDirectory().getExtraTables()) {
                            TableInfo info = writeTable(tableStream, extra, extra.getTag());
                            writeTableData(info, directoryWriter);
                            totalLength += info.getLength();
                        }
                        tableCount += font.getDirectory().getExtraTables().length;
                    }

                    if (hasGlyf && hasLoca) {
                        // A one-element array lets writeGlyfAndLoca add to the running total and
                        // hand it back.
                        long[] totalLen = new long[]{totalLength};
                        writeGlyfAndLoca(tableStream, directoryWriter, totalLen);
                        totalLength = totalLen[0];
                    }

                    header.setNumTables(TypeHelper.cast(Integer.valueOf(tableCount), 9));

                    tableStream.close();
                    directoryBuffer.close();

                    uncompressed = tableStream.toByteArray();
                    directoryData = directoryBuffer.toByteArray();
                } finally {
                    if (tableStream != null) tableStream.dispose();
                }
            } finally {
                if (directoryWriter != null) directoryWriter.dispose();
            }
        } finally {
            if (directoryBuffer != null) directoryBuffer.dispose();
        }

        // All table bytes are compressed together in one block, so compressed.length is a single
        // size for the header.
        byte[] compressed = Deflate.compress(uncompressed, uncompressed.length);

        header.setCompressedSize(TypeHelper.cast(Integer.valueOf(compressed.length), 9));
        // Example: 10 tables holding 1000 decoded bytes give 12 + 16 * 10 + 1000 = 1172.
        header.setTotalSfntSize(TypeHelper.cast(Long.valueOf(12 + 16 * tableCount
                + TypeHelper.castToLong(Long.valueOf(totalLength), 10)), 11));

        // Example: 48 + 40 + 1001 = 1089, and 1089 % 4 is 1, so padding is 3 and the stored length
        // is 1092.
        int headerSize = 48 + directoryData.length + compressed.length;
        // pad the total length to a 4-byte boundary
        int padding = headerSize % 4 == 0 ? 0 : 4 - headerSize % 4;
        header.setLength(TypeHelper.cast(Integer.valueOf(headerSize + padding), 9));

        // Header, directory and compressed data go out in that order, and the pad bytes are zeros
        // because a new byte array is zero-filled.
        FontDataWriter outputWriter = new FontDataWriter(stream, false);
        try {
            writeHeader(header, outputWriter);
            stream.write(directoryData, 0, directoryData.length);
            stream.write(compressed, 0, compressed.length);
            if (padding != 0) {
                byte[] padBytes = new byte[padding];
                stream.write(padBytes, 0, padding);
            }
        } finally {
            if (outputWriter != null) outputWriter.dispose();
        }
    }

    /**
     * Appends glyf and then loca to both the table data and the directory, adding each decoded
     * length to totalLength[0]; both are fetched by tag, and writeWoff calls this only when both
     * tags exist.
     */
    protected void writeGlyfAndLoca(MemoryStream2 tableDataStream, FontDataWriter writer, long[] totalLength) {
        TableInfo glyfInfo = writeTable(tableDataStream, font.getDirectory().tables.get("glyf"), "glyf");
        writeTableData(glyfInfo, writer);
        totalLength[0] = TypeHelper.cast(TypeHelper.cast(totalLength[0], 10) + TypeHelper.cast(glyfInfo.getLength(), 10), 10);
        TableInfo locaInfo = writeTable(tableDataStream, font.getDirectory().tables.get("loca"), "loca");
        writeTableData(locaInfo, writer);
        totalLength[0] = TypeHelper.cast(TypeHelper.cast(totalLength[0], 10) + TypeHelper.cast(locaInfo.getLength(), 10), 10);
    }

    @Override
    protected TableInfo writeTable(MemoryStream2 tableDataStream, FontTable table, String tag) {
        TableInfo info = new TableInfo();
        long originalLength = 0, offset = 0;
        byte[] data = null;
        // These single-element arrays act as out-parameters, and readDecoded fills them with the
        // table's bytes, length and offset.
        byte[][] tmpData = new byte[][]{data};
        long[] tmpLen = new long[]{originalLength};
        long[] tmpOff = new long[]{offset};
        table.readDecoded(tmpData, tmpLen, tmpOff);
        data = tmpData[0];
        originalLength = tmpLen[0];
        offset = tmpOff[0];

        // When the reported length differs from the decoded array, the array's length is used, so
        // the stored length matches the bytes written.
        if (TypeHelper.cast(Long.valueOf(originalLength), 10) != data.length)
            originalLength = TypeHelper.cast(data.length, 9);

        byte flags = getTableFlags(tag);
        // When getTableFlags returns 63, the tag's index from FontHinter is also stored in the
        // info.
        if (TypeHelper.castToInt(Byte.valueOf(flags), 6) == 63)
            info.setTagIndex(TypeHelper.cast(Integer.valueOf(FontHinter.getTagIndex(tag)), 9));

        // glyf and loca get the top two bits, 0xC0 (byte -64), ORed into their flags.
        if ("glyf".equals(tag) || "loca".equals(tag))
            flags = TypeHelper.castToByte(Integer.valueOf(TypeHelper.castToInt(Byte.valueOf(flags), 6)
                    | TypeHelper.castToInt(Byte.valueOf((byte) -64), 6)), 9);

        info.setFlags(flags);
        info.setLength(originalLength);
        // Data is appended where the stream ends, so table order in the compressed block follows
        // the order of calls.
        tableDataStream.write(data, 0, data.length);

        return info;
    }
}
