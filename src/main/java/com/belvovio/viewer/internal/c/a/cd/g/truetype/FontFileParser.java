/*
 * Parses TrueType/OpenType font files and collections from a stream into font metadata. parseFont
 * drives one pass: it reads the table directory, then head, name, OS/2, hhea, maxp, hmtx and cmap
 * in that order, because hmtx needs hhea and maxp; buildFontInfo then combines them into a
 * FontEntry. The reader, the table directory, the parsed tables, the collection's font count and
 * offsets, and the name-to-offset cache are instance fields that each public entry point
 * overwrites. For collections, readNameEntries lists the names of every member and splitCollection
 * rebuilds each member as a standalone font buffer.
 */
package com.belvovio.viewer.internal.c.a.cd.g.truetype;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.common.core.render.system.collections.TagCache;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.fonts.BinaryReader;
import com.belvovio.viewer.internal.fonts.FontNameComparer;
import com.belvovio.viewer.internal.fonts.StreamFactory;
import com.belvovio.viewer.internal.fonts.StringHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.streams2.StreamUtils;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Arrays;

public class FontFileParser {
    private BinaryReader reader;
    private FontNameComparer tables;

    private HeadTable headTable;
    private HeadTable2 hheaTable;
    private MaxpTable maxpTable;
    private NameTable nameTable;
    private Os2Table os2Table;
    private HmtxTable hmtxTable;
    private CmapTable cmapTable;

    private int fontCount;
    /**
     * Maps each full name (name ID 4) found in a collection to the byte offset of that member's
     * directory. It is filled by readCollectionFonts and consulted by checkFontFormat to pick the
     * requested member.
     */
    private final TagCache tagCache = StreamFactory.createDefaultSource();
    /**
     * Directory offsets of the collection's members, one per fontCount entry, set by isTtcFile and
     * read by readCollectionFonts and splitCollection.
     */
    private long[] ttcOffsets;

    private static final String[] requiredTags = new String[] { "head", "hhea", "maxp", "hmtx", "fpgm", "prep", "cvt ", "loca", "glyf" };
    private static final String[] optionalTags = new String[] { "OS/2", "name", "cmap", "post" };

    private static final int[] rangeIndex = new int[] {
            0, 0, 1, 1, 2, 2, 2, 2,
            3, 3, 3, 3, 3, 3, 3, 3,
            4, 4, 4, 4, 4
    };

    /**
     * The source's stream is disposed even when parsing throws, and the source is attached to the
     * returned entry.
     */
    public final FontEntry readFont(FontSource2 source, String fontName) {
        OutputSink stream = source.getStream();
        try {
            FontEntry fontEntry = parseFont(stream, fontName);
            fontEntry.setSource(source);
            return fontEntry;
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * checkFontFormat must run first, because it fills the table directory that every later seek
     * uses. Each table read here throws InvalidOperationException2 when its tag is absent.
     */
    public final FontEntry parseFont(OutputSink stream, String file) {
        reader = new BinaryReader(stream);
        checkFontFormat(file);
        readHeadTable();
        readNameTable();
        readOs2Table();
        readHheaTable();
        readMaxpTable();
        readHmtxTable();
        readCmapTable();

        return buildFontInfo();
    }

    /**
     * Reads the name entries of the font, or of every font when the source is a collection.
     */
    public final FontEntry2[] readNameEntries(FontSource2 source) {
        // An unavailable source gives an empty array, while a single font with an unrecognised
        // header gives null.
        if (!source.isAvailable()) // do not try loading no stream
            return new FontEntry2[0];

        OutputSink stream = source.getStream();
        try {
            reader = new BinaryReader(stream);
            // Collection members are flagged with override true, single fonts with false.
            if (isTtcFile()) {
                FontEntry2[] entries = readCollectionFonts();
                for (FontEntry2 entry : entries) {
                    entry.setSource(source);
                    entry.setOverride(true);
                }
                return entries;
            } else if (readTableDirectory(0)) {
                readNameTable();
                FontEntry2[] entries = nameTable.buildNameEntries();
                for (FontEntry2 entry : entries) {
                    entry.setSource(source);
                    entry.setOverride(false);
                }
                return entries;
            }
            return null;
        } finally {
            if (stream != null)
                stream.dispose();
        }
    }

    /**
     * Returns the table count, or -1 when the version is not one of the two accepted values. The
     * three search fields are skipped so that the stream ends at the first table record.
     */
    private int readTableCount() {
        int version = reader.readInt();
        if (version != 0x00010000 && version != 0x4F54544F)
            return -1;
        int tableCount = reader.readUnsignedShort() & 0xffff;
        reader.readUnsignedShort(); // search range
        reader.readUnsignedShort(); // selector
        reader.readUnsignedShort(); // range shift
        return tableCount;
    }

    private void checkFontFormat(String fontName) {
        if (isTtcFile()) {
            // font collection, in current implementation expecting a fully registered collection
            readCollectionFonts(); // this will map all available fonts
            // readCollectionFonts has just filled tagCache with every member's full names, so the
            // requested font name resolves to its member's directory offset.
            if (!readTableDirectory((int) TypeHelper.unbox(tagCache.get(fontName), long.class).longValue())) {
                throw new InvalidOperationException2("The TTC font is invalid.");
            }
        } else if (!readTableDirectory(0)) {
            throw new InvalidOperationException2("The file is not recognized as a TTF or TTC font.");
        }
    }

    /**
     * A header with zero tables or an unknown version returns false and leaves the previous
     * directory in place; otherwise the directory is replaced.
     */
    private boolean readTableDirectory(int offset) {
        reader.getStream().setPosition(offset);
        int tableCount = readTableCount();
        if (tableCount <= 0)
            return false;

        tables = new FontNameComparer();

        for (int i = 0; i < tableCount; ++i) {
            TableRecord record = new TableRecord(reader);
            tables.add(record.tag, record);
        }

        return true;
    }

    private void readHeadTable() {
        seekTable("head");
        headTable = new HeadTable(reader);
    }

    private void readHheaTable() {
        seekTable("hhea");
        hheaTable = new HeadTable2(reader);
    }

    private void readMaxpTable() {
        seekTable("maxp");
        maxpTable = new MaxpTable(reader);
    }

    private void readNameTable() {
        seekTable("name");

        // The table's start is passed because the name records' string offsets are relative to it.
        readNameRecords((int) reader.getStream().getPosition());
    }

    private void readOs2Table() {
        seekTable("OS/2");
        os2Table = new Os2Table(reader);
    }

    private void readHmtxTable() {
        if (hheaTable == null)
            throw new InvalidOperationException2("Need to read horizontal header first.");

        if (maxpTable == null)
            throw new InvalidOperationException2("Need to read maximum profile first.");

        seekTable("hmtx");
        // Both values are masked to their unsigned 16-bit range before the hmtx table is built.
        hmtxTable = new HmtxTable(reader, hheaTable.fontDirectionHint & 0xffff, maxpTable.numGlyphs & 0xffff);
    }

    private void readCmapTable() {
        seekTable("cmap");
        cmapTable = new CmapTable(reader);
    }

    private FontEntry buildFontInfo() {
        final FontEntry fontEntry = new FontEntry();

        fontEntry.setUnitsPerEm(headTable.unitsPerEm & 0xffff);
        fontEntry.setXMin(headTable.xMin);
        fontEntry.setYMin(headTable.yMin);
        fontEntry.setXMax(headTable.xMax);
        fontEntry.setYMax(headTable.yMax);

        // CFF is optional. findTable returns null instead of throwing, and only when the table is
        // present is the stream moved there to detect kerning.
        final TableRecord cff = findTable("CFF ");
        if (cff != null) {
            fontEntry.setCff(true);
            reader.getStream().setPosition(cff.offset);
            fontEntry.setHasKerning(new FontTableParser(reader).hasKerning());
        }

        // Metric sums are trusted only within a factor of 1.8 of unitsPerEm. For 2048 units that
        // means strictly between about 1137.8 and 3686.4.
        final float LOWER = 1.8f;
        float lower = fontEntry.getUnitsPerEm() / LOWER;
        float upper = fontEntry.getUnitsPerEm() * LOWER;

        int typoSum = os2Table.typoAscender - os2Table.typoDescender;
        int winSum = (os2Table.winAscent & 0xffff) + (os2Table.winDescent & 0xffff);
        // Example with 1000 units: winAscent 900 and winDescent 300 sum to 1200, which lies inside
        // (555.6, 1800), so the win metrics count as valid.
        boolean winSumValid = winSum < upper && winSum > lower;

        fontEntry.setNameTable(nameTable);

        // The hhea values are used when both typo metrics are zero or the win sum is out of range.
        // Otherwise the OS/2 win ascent and descent are used, and line spacing takes their sum
        // only when preferWinMetrics also agrees.
        final boolean fromHhea = (os2Table.typoAscender == 0 && os2Table.typoDescender == 0) || !winSumValid;
        fontEntry.setAscent(fromHhea ? (int) hheaTable.majorRevision : os2Table.winAscent & 0xffff);
        fontEntry.setDescent(fromHhea ? -hheaTable.minorRevision : os2Table.winDescent & 0xffff);
        fontEntry.setLineSpacing(!fromHhea && fontEntry.preferWinMetrics()
                ? (os2Table.winAscent & 0xffff) + (os2Table.winDescent & 0xffff)
                : hheaTable.majorRevision - hheaTable.minorRevision + hheaTable.checksumAdjustment);

        // Use the head table bounds when the OS/2 and hhea metrics look implausible
        if (os2Table.typoDescender > 0 && (typoSum > upper || typoSum < lower) && !winSumValid && (fontEntry.getLineSpacing() == 0 || fontEntry.getLineSpacing() > upper || fontEntry.getLineSpacing() < lower)) {
            // This branch is reached only when the typo descender is positive and the typo sum,
            // the win sum and the current line spacing all fall outside the plausible range. The
            // head bounding box then supplies ascent, descent and spacing, and unitsPerEm is reset
            // to that spacing.
            fontEntry.setAscent(headTable.yMax);
            fontEntry.setDescent(-headTable.yMin);
            fontEntry.setLineSpacing(fontEntry.getAscent() + fontEntry.getDescent());
            fontEntry.setUnitsPerEm(fontEntry.getLineSpacing());
        } else if (hheaTable.minorRevision > 0) {
            fontEntry.setAscent(headTable.yMax);
            fontEntry.setDescent(-headTable.yMin);
            fontEntry.setLineSpacing(fontEntry.getAscent() + fontEntry.getDescent());
        }

        // This is the negated atan2 of the two hhea fields, in degrees; when the two are equal and
        // positive the angle is -45.
        float italicAngle = (float) (-MathOps.atan2((double) hheaTable.modifiedHigh, (double) hheaTable.createdLow) * 180.0 / Math.PI);
        fontEntry.setItalicAngle(italicAngle);

        fontEntry.setStrikeoutSize(os2Table.strikeoutSize);
        fontEntry.setStrikeoutPosition(os2Table.strikeoutPosition);
        fontEntry.setSubscriptYSize(os2Table.subscriptYSize);
        fontEntry.setSubscriptYOffset(os2Table.subscriptYOffset);
        fontEntry.setSuperscriptYSize(os2Table.superscriptYSize);
        fontEntry.setSuperscriptYOffset(os2Table.superscriptYOffset);

        // A zero OS/2 selection field falls back to the head table's style bits.
        int selectionFlags = (os2Table.selection & 0xffff) == 0 ? headTable.getMacStyle() : os2Table.getSelectionFlags();
        fontEntry.setStyleFlags(selectionFlags);
        fontEntry.setSelectionFlags(selectionFlags);

        fontEntry.setPanose(os2Table.panose);
        fontEntry.setFamilyClass(os2Table.familyClass);

        // Bits 0x0001 and 0x0002 are added to the style flags when the full name contains Bold or
        // Italic. The value already passed to setSelectionFlags stays unchanged.
        if (StringHelper.contains(fontEntry.getFullName(), "Bold", true)) {
            fontEntry.setStyleFlags(fontEntry.getStyleFlags() | (int) 0x0001);
        }

        if (StringHelper.contains(fontEntry.getFullName(), "Italic", true)) {
            fontEntry.setStyleFlags(fontEntry.getStyleFlags() | (int) 0x0002);
        }

        fontEntry.setCapHeight(os2Table.capHeight);
        fontEntry.setXHeight(os2Table.xHeight);

        fontEntry.setGlyphMapping(cmapTable.getGlyphMapping(hmtxTable));
        fontEntry.setCmapTable(cmapTable);

        // Line spacing never ends below ascent plus descent, whichever branch set it.
        if (fontEntry.getAscent() + fontEntry.getDescent() > fontEntry.getLineSpacing())
            fontEntry.setLineSpacing(fontEntry.getAscent() + fontEntry.getDescent());

        final int firstFlag = 4;
        final int secondFlag = 8;
        // True only when fsType has bit value 4 set and bit value 8 clear: for fsType 4 it is
        // true, for 12 it is false.
        fontEntry.setPrintPreviewOnly(((os2Table.fsType & 0xffff) & firstFlag) != 0 && ((os2Table.fsType & 0xffff) & secondFlag) == 0);

        return fontEntry;
    }

    /**
     * Throws through getTable when the tag is absent, and needs a directory already read by
     * readTableDirectory.
     */
    private void seekTable(String tag) {
        TableRecord record = getTable(tag);
        reader.getStream().setPosition(record.offset);
    }

    public final TableRecord getTable(String tag) {
        TableRecord record = findTable(tag);
        if (record == null)
            throw new InvalidOperationException2(Strings.format("Cannot find table '{0}' in the font file.",
                    new Object[] { tag }));
        return record;
    }

    /**
     * Returns null for an absent tag, unlike getTable.
     */
    public final TableRecord findTable(String tag) {
        return (TableRecord) tables.get(tag);
    }

    /**
     * Accepts only the ttcf tag at offset 0 followed by header version 1 or 2, and throws on a
     * negative font count. On success it sets fontCount and ttcOffsets and leaves the stream after
     * the header, skipping the three signature fields that version 2 adds.
     */
    private boolean isTtcFile() {
        reader.getStream().setPosition(0);
        if (!"ttcf".equals(Strings.fromChars(reader.readChars(4))))
            return false;
        int version = reader.readInt();
        if (version != 0x00010000 && version != 0x00020000)
            return false;
        fontCount = reader.readInt();
        if (fontCount < 0)
            throw new InvalidOperationException2("Can't read TTC entry.");
        // grow the offset table as entries are actually read from the stream
        long[] offsets = new long[Math.min(fontCount, 16)];
        // The array starts with at most 16 slots and doubles, capped at fontCount, only as entries
        // are read. For 40 fonts it grows 16, 32, 40, so a large declared count is not allocated
        // before its entries are read.
        for (int i = 0; i < fontCount; ++i) {
            if (i == offsets.length) {
                offsets = Arrays.copyOf(offsets, (int) Math.min((long) fontCount, offsets.length * 2L));
            }
            offsets[i] = reader.readLong();
        }
        ttcOffsets = offsets;
        if (0x00020000 == version) {
            reader.readLong(); // ulDsigTag;
            reader.readLong(); // ulDsigLength;
            reader.readLong(); // ulDsigOffset;
        }
        return true;
    }

    /**
     * A non-collection or unavailable source comes back as a one-element array holding the same
     * source. Otherwise each member becomes a byte-array font: its directory followed by the whole
     * original file, with table offsets shifted by the directory length.
     */
    public FontSource2[] splitCollection(FontSource2 source) {
        if (!source.isAvailable()) // no stream to read - no split
            return new FontSource2[] { source };

        OutputSink stream = null;
        try {
            stream = source.getStream();
            reader = new BinaryReader(stream);
            if (!isTtcFile()) {
                return new FontSource2[] { source };
            } else {
                FontSource2[] output = new FontSource2[fontCount];
                for (int i = 0; i < fontCount; ++i) {
                    // The table count sits 4 bytes into the member's directory, right after the
                    // version.
                    stream.setPosition(ttcOffsets[i] + 4);
                    int tableCount = reader.readUnsignedShort() & 0xffff;
                    stream.setPosition(ttcOffsets[i]);
                    // The directory is a 12-byte header plus 16 bytes per table record; for
                    // example, 10 tables give 12 + 160 = 172 bytes.
                    byte[] directory = reader.readBytes(12 + 16 * tableCount);
                    stream.setPosition(0);
                    ByteStream target = null;
                    try {
                        ByteStream whole = StreamUtils.readAll(stream);
                        byte[] rest = whole.toArray();
                        whole.dispose();
                        // Prepending the directory moves every original byte forward by
                        // directory.length, so with a 172-byte directory a table at file offset
                        // 5000 ends up at 5172.
                        byte[] data = Arrays.copyOf(directory, directory.length + rest.length);
                        System.arraycopy(rest, 0, data, directory.length, rest.length);
                        OutputSink combined = new ByteArrayFontSource(data).getStream();
                        try {
                            target = StreamUtils.readAll(combined);
                        } finally {
                            combined.dispose();
                        }
                        // Passing the negative length makes copyTtcTables add it to each stored
                        // offset.
                        copyTtcTables(target, -directory.length);
                        output[i] = new ByteArrayFontSource(target.toArray());
                    } finally {
                        if (target != null)
                            target.dispose();
                    }
                }
                return output;
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Reads the table count at byte 4, then skips the three search fields to reach the first
     * record at byte 12. Each record's offset is rewritten in place as offset minus ttcOffset.
     */
    private void copyTtcTables(ByteStream target, long ttcOffset) {
        // now update offsets
        BinaryReader tableReader = new BinaryReader(target);
        tableReader.getStream().seek(4, 0);
        int tableCount = tableReader.readUnsignedShort();
        tableReader.getStream().seek(6, 1);
        // For each 16-byte record: skip tag and checksum, read the offset, step back, overwrite
        // it, then skip the length field. The writes advance the shared stream by 4, which keeps
        // the 16-byte stride.
        for (int i = 0; i < tableCount; ++i) {
            tableReader.getStream().seek(8, 1);
            long position = tableReader.getStream().getPosition();
            int offset = tableReader.readInt() - (int) ttcOffset;
            tableReader.getStream().setPosition(position);
            byte[] bytes = BitConverter2.getBytesInt32(offset);
            target.writeByte(bytes[3]);
            target.writeByte(bytes[2]);
            target.writeByte(bytes[1]);
            target.writeByte(bytes[0]);
            tableReader.getStream().seek(4, 1);
        }
    }

    /**
     * Visits every member directory and parses only its name table. Each full name (ID 4) is
     * recorded against the member's offset in tagCache, and the members' name entries are
     * gathered; a zero count or an empty directory throws.
     */
    private FontEntry2[] readCollectionFonts() {
        if (fontCount <= 0)
            throw new InvalidOperationException2("Can't read TTC entry.");

        ItemList<FontEntry2> entries = new ItemList<FontEntry2>();
        for (int i = 0; i < fontCount; ++i) {
            // The offset is masked to unsigned 32 bits before seeking.
            reader.getStream().setPosition(ttcOffsets[i] & 0xffffffffL);
            int tableCount = readTableCount();
            if (tableCount <= 0)
                throw new InvalidOperationException2("Can't read TTC entry.");
            for (int j = 0; j < tableCount; ++j) {
                TableRecord record = new TableRecord(reader);
                if ("name".equals(record.tag)) {
                    int nameOffset = record.offset;
                    reader.getStream().setPosition(nameOffset);
                    readNameRecords(nameOffset);
                    // getNameKeys returns the stored ID 4 strings, one per language.
                    for (String tag : nameTable.getNameKeys(4)) {
                        tagCache.put(tag, Long.valueOf(ttcOffsets[i]));
                    }
                    FontEntry2[] vs = nameTable.buildNameEntries();
                    // buildNameEntries returns null when a member lacks ID 1 or ID 4 names, and
                    // such a member adds no entries.
                    if (null != vs)
                        entries.addRange(ArrayUtils2.toList(vs));
                }
            }
        }
        return entries.toArray(new FontEntry2[0]);
    }

    /**
     * Parses a format-0 name table from the current position, which must equal tableOffset; any
     * other format throws. A new NameTable replaces the previous one.
     */
    private void readNameRecords(int tableOffset) {
        if ((reader.readUnsignedShort() & 0xffff) != 0)
            throw new InvalidOperationException2("Unsupported Name table format.");

        int count = reader.readUnsignedShort();
        int storageOffset = reader.readUnsignedShort();
        nameTable = new NameTable();

        for (int i = 0; i < (count & 0xffff); i++) {
            int platformId = reader.readUnsignedShort();
            int encodingId = reader.readUnsignedShort();
            int languageId = reader.readUnsignedShort();
            int nameId = reader.readUnsignedShort();
            int length = reader.readUnsignedShort();
            int offset = reader.readUnsignedShort();

            // The charset follows platform and encoding. Records from other platforms, or with
            // Macintosh encodings outside 0, 1, 2, 3 and 0x19, keep null and are skipped.
            Charsets charset = null;

            switch (platformId) {
                case 0:  // Unicode
                    charset = Charsets.getBigEndianUnicode();
                    break;
                case 1:  // Macintosh
                    if (encodingId == 2) {
                        charset = Charsets.forName("big5");
                        break;
                    } else if (encodingId != 0 && encodingId != 1 && encodingId != 3 && encodingId != 0x0019) {
                        break;
                    }
                    charset = Charsets.forCodePage(1252);
                    break;
                case 3:  // Microsoft
                    if (encodingId == 4) {
                        charset = Charsets.forName("big5");
                        break;
                    } else if (encodingId == 1 || encodingId == 10 || encodingId == 0) {
                        charset = Charsets.getBigEndianUnicode();
                        break;
                    }
                    charset = Charsets.forName("utf-16be");
                    break;
            }

            if (charset != null) {
                int position = (int) reader.getStream().getPosition();
                // String data lives at the table start plus the storage offset plus the record's
                // own offset. The record position saved above is restored afterwards so that the
                // next record is read in sequence.
                reader.getStream().setPosition(tableOffset + (storageOffset & 0xffff) + offset);
                byte[] data = reader.readBytes(length);
                String str;
                // For big5 text every zero byte is dropped before decoding, so bytes 00 A4 00 40
                // decode as A4 40.
                if ("big5".equals(charset.getWebName())) {
                    byte[] filtered = new byte[data.length];
                    int index = 0;
                    for (byte datum : data) {
                        if (datum != 0) {
                            filtered[index++] = datum;
                        }
                    }
                    str = charset.getString(filtered, 0, index);
                }
                else {
                    str = charset.getString(data);
                }
                // The first record for a given name ID and language wins, and later duplicates are
                // ignored.
                if (nameTable.getNameByLanguage(nameId, languageId) == null) {
                    nameTable.addName(nameId, languageId, str);
                }
                reader.getStream().setPosition(position);
            }
        }
    }
}
