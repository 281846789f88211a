/*
 * Parses the table directory of an sfnt (TrueType) font from a stream and condenses its OS/2, head
 * and name tables into a FontTableRecord. readFont reads the offset table and walks the table
 * records until all three wanted tags have been seen. For each one it seeks to the table and lets
 * the matching nested reader class decode it, then copies chosen fields into the record. Every
 * bounds check compares against the caller's filesize, and any failed check makes readFont return
 * null rather than a partial record. At the end, packUInt16Array turns the collected name strings
 * into byte arrays.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.clipping2;

import com.belvovio.viewer.internal.font.writer.FontTableRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

public class TrueTypeReader {
    /**
     * The order of the tags gives the case numbers in readFont's switch: 0 for OS/2, 1 for head
     * and 2 for name.
     */
    private static final NameIndex tableTags = new NameIndex("OS/2", "head", "name");

    // Writes the first length / 2 values of the array.
    static byte[] packUInt16Array(ByteSwappedShort[] values, int length) {
        MemoryStream2 stream = new MemoryStream2();
        try {
            BinaryWriter writer = new BinaryWriter(stream);
            try {
                // Only the low 16 bits of length count, and the loop runs for half of that. A
                // length of 10 writes values 0 to 4. A length of 0 writes nothing, so a name
                // record that was never found can pass a null array with length 0 without it being
                // indexed.
                for (int i = 0, n = (length & 0xFFFF) / 2; i < n; i++) {
                    writer.write(ByteSwappedShort.toInt(values[i]));
                }
                // The array is taken before the finally blocks dispose the writer and the stream.
                return stream.toArray();
            } finally {
                writer.dispose();
            }
        } finally {
            stream.dispose();
        }
    }

    /**
     * The stream must be positioned at the start of the offset table, because OffsetTable.read
     * reads from the current position. Table offsets are then passed straight to seek. filesize is
     * masked to its low 32 bits in every comparison.
     */
    public static FontTableRecord readFont(Stream stream, long filesize) {
        FontTableRecord trusetype = new FontTableRecord();
        trusetype.length = filesize;
        // These fields are set before any validation; if a later check fails, the whole record is
        // discarded by returning null.
        trusetype.baseAddress = 131073L;
        trusetype.extent = 0L;

        // The offset table header is 12 bytes, so a smaller file cannot hold even the directory
        // header.
        if ((filesize & 0xffffffffL) < 12) {
            return null;
        }

        OffsetTable offsetTable = new OffsetTable();
        offsetTable.read(stream);

        // Each table record takes 16 bytes after the 12-byte header. With numTables = 10, the file
        // must be at least 12 + 160 = 172 bytes, otherwise the directory runs past the end.
        if ((filesize & 0xffffffffL) < 12 + ByteSwappedShort.toInt(offsetTable.numTables) * 16) {
            return null;
        }

        boolean os2 = false;
        boolean head = false;
        boolean nameTag = false;
        ByteSwappedShort[] platformId = null;
        int platformIdLength = 0;
        ByteSwappedShort[] name = null;
        int nameLength = 0;
        ByteSwappedShort[] subFamily = null;
        int subFamilyLength = 0;
        ByteSwappedShort[] fullName = null;
        int fullNameLength = 0;

        // numTables drives both the array size in OffsetTable.read and this loop, so the indexes
        // always stay inside tableRecords.
        for (int i = 0; i < ByteSwappedShort.toInt(offsetTable.numTables); ++i) {
            long offset = UInt32.toLong(offsetTable.tableRecords[i].offset);
            long length = UInt32.toLong(offsetTable.tableRecords[i].length);

            // All three values are masked to 32 bits and added as longs, so offset + length cannot
            // wrap. For example, offset 0xFFFFFF00 plus length 0x200 still exceeds a filesize of
            // 0x1000 and is rejected.
            if ((filesize & 0xffffffffL) < (offset & 0xffffffffL) ||
                    (filesize & 0xffffffffL) < (length & 0xffffffffL) ||
                    (filesize & 0xffffffffL) < (offset & 0xffffffffL) + (length & 0xffffffffL)) {
                return null;
            }

            // The tag's four bytes are turned into a string through Encoding2 and looked up in
            // tableTags. A tag matching no case is skipped without reading its table.
            String tableTag = Encoding2.getInstance().getString(UInt32.toBytes(offsetTable.tableRecords[i].tag));

            switch (tableTags.indexOf(tableTag)) {
                case 0: {
                    // 96 bytes is everything Os2Table.read consumes, so the seek and read below
                    // stay inside the file.
                    if ((filesize & 0xffffffffL) < (offset & 0xffffffffL) + 96) {
                        return null;
                    }

                    os2 = true;

                    Os2Table os2Table = new Os2Table();
                    // Seeking is needed because the tables may appear in any order and at any
                    // offset; each case moves the stream before reading.
                    stream.seek(offset & 0xffffffffL, 0);

                    os2Table.read(stream);

                    // The ten panose bytes are copied element by element into a new array, so the
                    // record does not share the Os2Table's array.
                    trusetype.payload = new byte[10];

                    for(int k = 0; k < 10; k++) {
                        trusetype.payload[k] = os2Table.panose[k];
                    }
                    // Only bit 0 of fsSelection is kept; all higher bits are dropped.
                    trusetype.flagsB = (byte) (ByteSwappedShort.toInt(os2Table.fsSelection) & 1);
                    trusetype.timeStamp = ByteSwappedShort.toInt(os2Table.usWeightClass);
                    trusetype.flagsC = 0;

                    // The four Unicode range words go to widths and the two code page range words
                    // to advances, each as an unsigned 32-bit long.
                    trusetype.widths = new long[4];

                    for(int k = 0; k < 4; k++) {
                        trusetype.widths[k] = UInt32.toLong(os2Table.ulUnicodeRange[k]);
                    }

                    trusetype.advances = new long[2];

                    for(int k = 0; k < 2; k++) {
                        trusetype.advances[k] = UInt32.toLong(os2Table.ulCodePageRange[k]);
                    }

                    break;
                }

                case 1: {
                    // 54 bytes covers every field HeadTable.read consumes. Only checksumAdjustment
                    // is taken from it.
                    if ((filesize & 0xffffffffL) < (offset & 0xffffffffL) + 54) {
                        return null;
                    }

                    head = true;

                    HeadTable headTable = new HeadTable();
                    stream.seek(offset & 0xffffffffL, 0);
                    headTable.read(stream);

                    trusetype.lastValue = UInt32.toLong(headTable.checksumAdjustment);
                    break;
                }

                case 2: {
                    // The name table header is three 16-bit fields, 6 bytes. NameTable.read then
                    // reads recordCount records of 12 bytes each.
                    if ((filesize & 0xffffffffL) < (offset & 0xffffffffL) + 6) {
                        return null;
                    }

                    nameTag = true;

                    NameTable nameTable = new NameTable();
                    stream.seek(offset & 0xffffffffL, 0);

                    nameTable.read(stream);

                    for (int n = 0; n < ByteSwappedShort.toInt(nameTable.recordCount); n++) {
                        // The header plus the records up to and including n must fit in the file.
                        // For n = 0 that is offset + 18, and for n = 2 it is offset + 42.
                        if ((filesize & 0xffffffffL) < (offset & 0xffffffffL) + 6 + (n + 1) * 12) {
                            return null;
                        }

                        // Windows platform, Unicode encoding, US English
                        if (ByteSwappedShort.toInt(nameTable.records[n].platformId) == 3 &&
                                ByteSwappedShort.toInt(nameTable.records[n].encodingId) == 1 &&
                                ByteSwappedShort.toInt(nameTable.records[n].languageId) == 0x409) {
                            // A string's bytes start at the table offset plus stringOffset plus
                            // the record's own offset. With offset 1000, stringOffset 60, record
                            // offset 20 and length 12, the string must end by byte 1092.
                            if ((filesize & 0xffffffffL) < (offset & 0xffffffffL) +
                                    ByteSwappedShort.toInt(nameTable.stringOffset) +
                                    ByteSwappedShort.toInt(nameTable.records[n].offset) +
                                    ByteSwappedShort.toInt(nameTable.records[n].length)) {
                                return null;
                            }

                            int recLen = ByteSwappedShort.toInt(nameTable.records[n].length);
                            stream.seek((offset & 0xffffffffL) +
                                    ByteSwappedShort.toInt(nameTable.stringOffset) +
                                    ByteSwappedShort.toInt(nameTable.records[n].offset), 0);

                            BinaryReader reader = new BinaryReader(stream);
                            // The array gets one entry per byte of the record length. The loop
                            // below reads a 16-bit value into each entry only while at least two
                            // bytes remain in the stream. Entries that are not filled keep
                            // whatever createInstance put there.
                            ByteSwappedShort[] recName = (ByteSwappedShort[]) ArrayUtil.unbox(
                                    ArrayUtil.createInstance(TypeHelper.typeOf(ByteSwappedShort.class), recLen & 0xFFFF));

                            for (int k = 0; k < (recLen & 0xFFFF); k++) {
                                if (reader.getBaseStream().getLength() - reader.getBaseStream().getPosition() >= 2) {
                                    recName[k] = ByteSwappedShort.fromInt(reader.readUInt16());
                                }
                            }

                            // Name IDs 1, 2, 4 and 5 are stored, the last one into
                            // platformId/platformIdLength. Any other ID is read and dropped. If
                            // several matching records share an ID, the last one wins.
                            switch (ByteSwappedShort.toInt(nameTable.records[n].nameId)) {
                                case 1:
                                    nameLength = recLen;
                                    name = recName;
                                    break;
                                case 2:
                                    subFamilyLength = recLen;
                                    subFamily = recName;
                                    break;
                                case 4:
                                    fullNameLength = recLen;
                                    fullName = recName;
                                    break;
                                case 5:
                                    platformIdLength = recLen;
                                    platformId = recName;
                                    break;
                            }
                        }
                    }

                    break;
                }
            }

            // Once all three tables have been read, the loop stops early. If a table is missing,
            // its fields stay at their defaults, and its name arrays stay null with a length of 0.
            if (os2 && head && nameTag) {
                break;
            }
        }

        // These fields get fixed values no matter what the font contains.
        trusetype.flagsA = 1;
        trusetype.count = 20556;
        trusetype.offsets = new long[4];

        trusetype.offsets[0] = 0;
        trusetype.offsets[1] = 0;
        trusetype.offsets[2] = 0;
        trusetype.offsets[3] = 0;
        trusetype.lengthA = 0;

        // Each count holds the record's byte length, and packUInt16Array emits half that many
        // 16-bit values from the matching array.
        trusetype.countA = nameLength;
        trusetype.dataA = packUInt16Array(name, nameLength);
        trusetype.countB = subFamilyLength;
        trusetype.dataB = packUInt16Array(subFamily, subFamilyLength);
        trusetype.countC = platformIdLength;
        trusetype.dataC = packUInt16Array(platformId, platformIdLength);
        trusetype.countD = fullNameLength;
        trusetype.dataD = packUInt16Array(fullName, fullNameLength);
        // The four string lengths are masked to 16 bits and added to 100 plus the 32-bit filesize.
        // With lengths 10, 14, 22 and 20 and filesize 50000, the result is 100 + 66 + 50000 =
        // 50166.
        trusetype.offset = 100L + (nameLength & 0xffff) + (subFamilyLength & 0xffff) + (platformIdLength & 0xffff) +
                (fullNameLength & 0xffff) + (filesize & 0xffffffffL);

        return trusetype;
    }

    /**
     * Holds the sfnt directory: a 12-byte header followed by numTables 16-byte table records.
     */
    private static class OffsetTable {
        private long version;

        public ByteSwappedShort numTables;
        private ByteSwappedShort searchRange;
        private ByteSwappedShort entrySelector;
        private ByteSwappedShort rangeShift;
        public TableRecord[] tableRecords;

        public OffsetTable() {
            numTables = new ByteSwappedShort();
            searchRange = new ByteSwappedShort();
            entrySelector = new ByteSwappedShort();
            rangeShift = new ByteSwappedShort();
        }

        /**
         * Reads the header fields in file order, then exactly numTables records from the same
         * stream position onwards. Nothing here checks the count against the stream length;
         * readFont does that check only after this read has returned.
         */
        public void read(Stream stream) {
            BinaryReader reader = new BinaryReader(stream);
            version = reader.readUInt32();
            numTables = ByteSwappedShort.fromInt(reader.readUInt16());
            searchRange = ByteSwappedShort.fromInt(reader.readUInt16());
            entrySelector = ByteSwappedShort.fromInt(reader.readUInt16());
            rangeShift = ByteSwappedShort.fromInt(reader.readUInt16());
            tableRecords = new TableRecord[ByteSwappedShort.toInt(numTables)];

            for (int i = 0; i < ByteSwappedShort.toInt(numTables); i++) {
                TableRecord record = new TableRecord();
                record.read(stream);
                tableRecords[i] = record;
            }
        }
    }

    /**
     * Holds one directory entry. tag, offset and length are public because readFont uses them to
     * pick and locate tables.
     */
    private static class TableRecord {
        public UInt32 tag;
        private UInt32 checksum;
        public UInt32 offset;
        public UInt32 length;

        TableRecord() {
            tag = new UInt32();
            checksum = new UInt32();
            offset = new UInt32();
            length = new UInt32();
        }

        /**
         * Each 32-bit field passes through UInt32.swapBytes, unlike the offset table's version,
         * which is stored as read.
         */
        public void read(Stream stream) {
            BinaryReader reader = new BinaryReader(stream);
            tag = UInt32.swapBytes(reader.readUInt32());
            checksum = UInt32.swapBytes(reader.readUInt32());
            offset = UInt32.swapBytes(reader.readUInt32());
            length = UInt32.swapBytes(reader.readUInt32());
        }
    }

    /**
     * Mirrors the OS/2 table layout field by field. readFont uses only panose, ulUnicodeRange,
     * fsSelection, usWeightClass and ulCodePageRange.
     */
    private static class Os2Table {
        private ByteSwappedShort version;
        private ByteSwappedShort xAvgCharWidth;
        public ByteSwappedShort usWeightClass;
        private ByteSwappedShort usWidthClass;
        private ByteSwappedShort fsType;
        private ByteSwappedShort ySubscriptXSize;
        private ByteSwappedShort ySubscriptXOffset;
        private ByteSwappedShort ySubscriptYOffset;
        private ByteSwappedShort ySubscriptYSize;
        private ByteSwappedShort ySuperscriptXSize;
        private ByteSwappedShort ySuperscriptYSize;
        private ByteSwappedShort ySuperscriptXOffset;
        private ByteSwappedShort ySuperscriptYOffset;
        private ByteSwappedShort yStrikeoutSize;
        private ByteSwappedShort yStrikeoutPosition;
        private ByteSwappedShort sFamilyClass;
        private ByteSwappedShort usFirstCharIndex;
        private ByteSwappedShort usLastCharIndex;
        public byte[] panose;
        public final UInt32[] ulUnicodeRange;
        private char[] achVendId;
        public ByteSwappedShort fsSelection;
        private ByteSwappedShort sTypoAscender;
        private ByteSwappedShort sTypoDescender;
        private ByteSwappedShort sTypoLineGap;
        private ByteSwappedShort usWinAscent;
        private ByteSwappedShort usWinDescent;
        public final UInt32[] ulCodePageRange;
        private ByteSwappedShort sxHeight;
        private ByteSwappedShort sCapHeight;
        private ByteSwappedShort usDefaultChar;
        private ByteSwappedShort usBreakChar;
        private ByteSwappedShort usMaxContext;

        public Os2Table() {
            version = new ByteSwappedShort();
            xAvgCharWidth = new ByteSwappedShort();
            usWeightClass = new ByteSwappedShort();
            usWidthClass = new ByteSwappedShort();
            fsType = new ByteSwappedShort();
            ySubscriptXSize = new ByteSwappedShort();
            ySubscriptXOffset = new ByteSwappedShort();
            ySubscriptYOffset = new ByteSwappedShort();
            ySubscriptYSize = new ByteSwappedShort();
            ySuperscriptXSize = new ByteSwappedShort();
            ySuperscriptYSize = new ByteSwappedShort();
            ySuperscriptXOffset = new ByteSwappedShort();
            ySuperscriptYOffset = new ByteSwappedShort();
            yStrikeoutSize = new ByteSwappedShort();
            yStrikeoutPosition = new ByteSwappedShort();
            sFamilyClass = new ByteSwappedShort();
            usFirstCharIndex = new ByteSwappedShort();
            usLastCharIndex = new ByteSwappedShort();
            panose = new byte[10];
            // These two arrays are final and sized 4 and 2 here. read fills them in place, so
            // their sizes must match the loop bounds there.
            ulUnicodeRange = (UInt32[]) ArrayUtil.unbox(ArrayUtil.createInstance(TypeHelper.typeOf(UInt32.class), 4));
            achVendId = new char[4];
            fsSelection = new ByteSwappedShort();
            sTypoAscender = new ByteSwappedShort();
            sTypoDescender = new ByteSwappedShort();
            sTypoLineGap = new ByteSwappedShort();
            usWinAscent = new ByteSwappedShort();
            usWinDescent = new ByteSwappedShort();
            ulCodePageRange = (UInt32[]) ArrayUtil.unbox(ArrayUtil.createInstance(TypeHelper.typeOf(UInt32.class), 2));
            sxHeight = new ByteSwappedShort();
            sCapHeight = new ByteSwappedShort();
            usDefaultChar = new ByteSwappedShort();
            usBreakChar = new ByteSwappedShort();
            usMaxContext = new ByteSwappedShort();
        }

        /**
         * The fields must be read in exactly this order, since each read advances the stream.
         * Moving or dropping one shifts every later field.
         */
        public void read(Stream stream) {
            BinaryReader reader = new BinaryReader(stream);
            version = ByteSwappedShort.fromInt(reader.readUInt16());
            xAvgCharWidth = ByteSwappedShort.fromInt(reader.readUInt16());
            usWeightClass = ByteSwappedShort.fromInt(reader.readUInt16());
            usWidthClass = ByteSwappedShort.fromInt(reader.readUInt16());
            fsType = ByteSwappedShort.fromInt(reader.readUInt16());
            ySubscriptXSize = ByteSwappedShort.fromInt(reader.readUInt16());
            ySubscriptXOffset = ByteSwappedShort.fromInt(reader.readUInt16());
            ySubscriptYOffset = ByteSwappedShort.fromInt(reader.readUInt16());
            ySubscriptYSize = ByteSwappedShort.fromInt(reader.readUInt16());
            ySuperscriptXSize = ByteSwappedShort.fromInt(reader.readUInt16());
            ySuperscriptYSize = ByteSwappedShort.fromInt(reader.readUInt16());
            ySuperscriptXOffset = ByteSwappedShort.fromInt(reader.readUInt16());
            ySuperscriptYOffset = ByteSwappedShort.fromInt(reader.readUInt16());
            yStrikeoutSize = ByteSwappedShort.fromInt(reader.readUInt16());
            yStrikeoutPosition = ByteSwappedShort.fromInt(reader.readUInt16());
            sFamilyClass = ByteSwappedShort.fromInt(reader.readUInt16());
            // panose is replaced by whatever readBytes returns, not filled into the array made in
            // the constructor.
            panose = reader.readBytes(10);

            for (int i = 0; i < 4; i++) {
                ulUnicodeRange[i] = UInt32.swapBytes(reader.readUInt32());
            }

            achVendId = reader.readChars(4);
            fsSelection = ByteSwappedShort.fromInt(reader.readUInt16());
            usFirstCharIndex = ByteSwappedShort.fromInt(reader.readUInt16());
            usLastCharIndex = ByteSwappedShort.fromInt(reader.readUInt16());
            sTypoAscender = ByteSwappedShort.fromInt(reader.readUInt16());
            sTypoDescender = ByteSwappedShort.fromInt(reader.readUInt16());
            sTypoLineGap = ByteSwappedShort.fromInt(reader.readUInt16());
            usWinAscent = ByteSwappedShort.fromInt(reader.readUInt16());
            usWinDescent = ByteSwappedShort.fromInt(reader.readUInt16());

            for (int i = 0; i < 2; i++) {
                ulCodePageRange[i] = UInt32.swapBytes(reader.readUInt32());
            }

            sxHeight = ByteSwappedShort.fromInt(reader.readUInt16());
            sCapHeight = ByteSwappedShort.fromInt(reader.readUInt16());
            usDefaultChar = ByteSwappedShort.fromInt(reader.readUInt16());
            usBreakChar = ByteSwappedShort.fromInt(reader.readUInt16());
            usMaxContext = ByteSwappedShort.fromInt(reader.readUInt16());
        }
    }

    /**
     * Mirrors the 54-byte head table. Only checksumAdjustment is public and read by readFont.
     */
    private static class HeadTable {
        private long version;
        private long fontRevision;
        public UInt32 checksumAdjustment;
        private UInt32 magicNumber;
        private ByteSwappedShort flags;
        private ByteSwappedShort unitsPerEm;
        private final long[] created;
        private final long[] modified;
        private ByteSwappedShort xMin;
        private ByteSwappedShort yMin;
        private ByteSwappedShort xMax;
        private ByteSwappedShort yMax;
        private ByteSwappedShort macStyle;
        private ByteSwappedShort lowestRecPpem;
        private ByteSwappedShort fontDirectionHint;
        private ByteSwappedShort indexToLocFormat;
        private ByteSwappedShort glyphDataFormat;

        public HeadTable() {
            checksumAdjustment = new UInt32();
            magicNumber = new UInt32();
            flags = new ByteSwappedShort();
            unitsPerEm = new ByteSwappedShort();
            created = new long[2];
            modified = new long[2];
            xMin = new ByteSwappedShort();
            yMin = new ByteSwappedShort();
            xMax = new ByteSwappedShort();
            yMax = new ByteSwappedShort();
            macStyle = new ByteSwappedShort();
            lowestRecPpem = new ByteSwappedShort();
            fontDirectionHint = new ByteSwappedShort();
            indexToLocFormat = new ByteSwappedShort();
            glyphDataFormat = new ByteSwappedShort();
        }

        /**
         * created and modified are each read as two 32-bit halves, 8 bytes apiece. They must be
         * consumed even though they go unused, so that the fields after them line up.
         */
        public void read(Stream stream) {
            BinaryReader reader = new BinaryReader(stream);
            version = reader.readUInt32();
            fontRevision = reader.readUInt32();
            checksumAdjustment = UInt32.swapBytes(reader.readUInt32());
            magicNumber = UInt32.swapBytes(reader.readUInt32());
            flags = ByteSwappedShort.fromInt(reader.readUInt16());
            unitsPerEm = ByteSwappedShort.fromInt(reader.readUInt16());

            for (int j = 0; j < 2; j++) {
                created[j] = reader.readUInt32();
            }

            for (int j = 0; j < 2; j++) {
                modified[j] = reader.readUInt32();
            }

            xMin = ByteSwappedShort.fromInt(reader.readUInt16());
            yMin = ByteSwappedShort.fromInt(reader.readUInt16());
            xMax = ByteSwappedShort.fromInt(reader.readUInt16());
            yMax = ByteSwappedShort.fromInt(reader.readUInt16());
            macStyle = ByteSwappedShort.fromInt(reader.readUInt16());
            lowestRecPpem = ByteSwappedShort.fromInt(reader.readUInt16());
            fontDirectionHint = ByteSwappedShort.fromInt(reader.readUInt16());
            indexToLocFormat = ByteSwappedShort.fromInt(reader.readUInt16());
            glyphDataFormat = ByteSwappedShort.fromInt(reader.readUInt16());
        }
    }

    /**
     * Holds the name table header and its array of name records. The string data itself is read by
     * readFont using stringOffset.
     */
    private static class NameTable {
        public ByteSwappedShort version;
        public ByteSwappedShort recordCount;
        public ByteSwappedShort stringOffset;
        public NameRecord[] records;

        public NameTable() {
            version = new ByteSwappedShort();
            recordCount = new ByteSwappedShort();
            stringOffset = new ByteSwappedShort();
        }

        /**
         * The records array is sized from recordCount, and each record is read in turn right after
         * the 6-byte header.
         */
        public void read(Stream stream) {
            BinaryReader reader = new BinaryReader(stream);
            version = ByteSwappedShort.fromInt(reader.readUInt16());
            recordCount = ByteSwappedShort.fromInt(reader.readUInt16());
            stringOffset = ByteSwappedShort.fromInt(reader.readUInt16());
            records = new NameRecord[ByteSwappedShort.toInt(recordCount)];

            for (int i = 0; i < ByteSwappedShort.toInt(recordCount); i++) {
                NameRecord nameRecord = new NameRecord();
                nameRecord.read(stream);
                records[i] = nameRecord;
            }
        }
    }

    /**
     * Holds one 12-byte name record. length and offset locate the string relative to the table's
     * string storage.
     */
    private static class NameRecord {
        public ByteSwappedShort platformId;
        public ByteSwappedShort encodingId;
        public ByteSwappedShort languageId;
        public ByteSwappedShort nameId;
        public ByteSwappedShort length;
        public ByteSwappedShort offset;

        public NameRecord() {
            platformId = new ByteSwappedShort();
            encodingId = new ByteSwappedShort();
            languageId = new ByteSwappedShort();
            nameId = new ByteSwappedShort();
            length = new ByteSwappedShort();
            offset = new ByteSwappedShort();
        }

        /**
         * The six fields are read in file order, 2 bytes each.
         */
        public void read(Stream stream) {
            BinaryReader reader = new BinaryReader(stream);
            platformId = ByteSwappedShort.fromInt(reader.readUInt16());
            encodingId = ByteSwappedShort.fromInt(reader.readUInt16());
            languageId = ByteSwappedShort.fromInt(reader.readUInt16());
            nameId = ByteSwappedShort.fromInt(reader.readUInt16());
            length = ByteSwappedShort.fromInt(reader.readUInt16());
            offset = ByteSwappedShort.fromInt(reader.readUInt16());
        }
    }
}
