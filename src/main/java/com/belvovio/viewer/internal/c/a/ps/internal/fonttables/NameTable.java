/*
 * Holds a font's name table and, once loaded, the decoded name strings it exposes. load hands the
 * table to the shared static Parser, which first decodes each record in the bytes set by setData
 * into a NameRecord and then fills the name properties from those records. Each property takes the
 * first record with its name ID whose value passes VALID_NAME_PATTERN. Afterwards the family and
 * typographic family names fill in for each other, as do the two subfamily names, and a missing
 * full name is built from the typographic pair. All properties stay null until load has run.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fonttables;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.regex.PatternMatcher;
import com.belvovio.viewer.internal.encoding5.EncodingBase;

public final class NameTable extends SfntTable {

    /**
     * One Parser serves every NameTable; it holds only constants, so no state carries over from
     * one table to the next.
     */
    public static final Parser PARSER = new Parser();

    public NameTable(final byte[] tagData, final long offset, final long length) {
        super(tagData, offset, length);
    }

    /**
     * Gets the PostScript name of the font.
     */
    private String postScriptName;

    public String getPostScriptName() {
        return postScriptName;
    }

    private void setPostScriptName(final String value) {
        postScriptName = value;
    }

    /**
     * Gets the PostScript CID name of the font.
     */
    private String postScriptCidName;

    public String getPostScriptCidName() {
        return postScriptCidName;
    }

    private void setPostScriptCidName(final String value) {
        postScriptCidName = value;
    }

    /**
     * Gets the name to be used when accessing the font for variations.
     */
    private String variationsPrefix;

    public String getVariationsPrefix() {
        return variationsPrefix;
    }

    private void setVariationsPrefix(final String value) {
        variationsPrefix = value;
    }

    /**
     * Gets the family name of the font.
     */
    private String familyName;

    public String getFamilyName() {
        return familyName;
    }

    private void setFamilyName(final String value) {
        familyName = value;
    }

    /**
     * Gets the sub-family name of the font.
     */
    private String subfamilyName;

    public String getSubfamilyName() {
        return subfamilyName;
    }

    private void setSubfamilyName(final String value) {
        subfamilyName = value;
    }

    /**
     * Taken from name ID 4, or built by fillMissingNames from the typographic family and subfamily
     * names when no valid record supplies it.
     */
    private String fullName;

    public String getFullName() {
        return fullName;
    }

    private void setFullName(final String value) {
        fullName = value;
    }

    /**
     * Gets the WWS family name of the font.
     */
    private String wwsFamilyName;

    public String getWwsFamilyName() {
        return wwsFamilyName;
    }

    private void setWwsFamilyName(final String value) {
        wwsFamilyName = value;
    }

    /**
     * Gets the WWS sub-family name of the font.
     */
    private String wwsSubfamilyName;

    public String getWwsSubfamilyName() {
        return wwsSubfamilyName;
    }

    private void setWwsSubfamilyName(final String value) {
        wwsSubfamilyName = value;
    }

    /**
     * Gets the typographic family name of the font.
     */
    private String typographicFamilyName;

    public String getTypographicFamilyName() {
        return typographicFamilyName;
    }

    private void setTypographicFamilyName(final String value) {
        typographicFamilyName = value;
    }

    /**
     * Gets the typographic sub-family name of the font.
     */
    private String typographicSubfamilyName;

    public String getTypographicSubfamilyName() {
        return typographicSubfamilyName;
    }

    private void setTypographicSubfamilyName(final String value) {
        typographicSubfamilyName = value;
    }

    /**
     * Set by load to one NameRecord per directory entry, in file order, including records that no
     * property uses; null before load.
     */
    private NameRecord[] records;

    public NameRecord[] getRecords() {
        return records;
    }

    private void setRecords(final NameRecord[] value) {
        records = value;
    }

    @Override
    public void load() {
        // Needs getData to hold this table's bytes, which FontLoader.parseFonts sets before
        // calling load.
        PARSER.parse(this);
    }

    private static class Parser {

        /**
         * Layout inside the table data: the record count is at byte 2, the start of string storage
         * is at byte 4, and 12-byte records begin at byte 6.
         */
        public static final int COUNT_OFFSET = 2;
        public static final int STRING_OFFSET_FIELD = 4;
        public static final int RECORDS_START = 6;
        public static final int RECORD_SIZE = 12;
        /**
         * A value counts only if every character falls in this class, so a name containing, say,
         * an accented letter is passed over and a later record may supply it.
         */
        public static final PatternMatcher VALID_NAME_PATTERN = new PatternMatcher("^[a-zA-Z0-9\\s-_]*$", 0);

        public void parse(final NameTable table) {

            // Records must be read first, because fillMissingNames walks getRecords, which is null
            // before setRecords.
            readRecords(table);

            fillMissingNames(table);
        }

        /**
         * Record i starts at 6 + 12 * i; for i = 2 its six 16-bit fields sit at bytes 30, 32, 34,
         * 36, 38 and 40. Each string lies at the string storage offset plus the record offset, so
         * storage at 66 and an offset of 10 read from byte 76.
         */
        private void readRecords(final NameTable table) {
            byte[] tableData = table.getData();
            final int count = BigEndianBytes.readUnsignedShort(tableData, COUNT_OFFSET);
            final NameRecord[] records = new NameRecord[count & 0xFFFF];
            int stringOffset = BigEndianBytes.readUnsignedShort(tableData, STRING_OFFSET_FIELD);

            for (int i = 0; i < (count & 0xFFFF); i++) {
                // Each field is an unsigned 16-bit big-endian value widened to long.
                final long platformId = BigEndianBytes.readUnsignedShort(tableData, RECORDS_START + i * RECORD_SIZE) & 0xFFFF;
                final long encodingId = BigEndianBytes.readUnsignedShort(tableData, RECORDS_START + 2 + i * RECORD_SIZE) & 0xFFFF;
                final long languageId = BigEndianBytes.readUnsignedShort(tableData, RECORDS_START + 4 + i * RECORD_SIZE) & 0xFFFF;
                final long nameId = BigEndianBytes.readUnsignedShort(tableData, RECORDS_START + 6 + i * RECORD_SIZE) & 0xFFFF;
                final long length = BigEndianBytes.readUnsignedShort(tableData, RECORDS_START + 8 + i * RECORD_SIZE) & 0xFFFF;
                final long offset = BigEndianBytes.readUnsignedShort(tableData, RECORDS_START + 10 + i * RECORD_SIZE) & 0xFFFF;

                // A record with zero length keeps the StringFormatter.MimeTypes constant as its
                // value instead of reading storage.
                String value = StringFormatter.MimeTypes;
                // Platforms 0 and 3 are decoded as big-endian Unicode, and all others as ASCII.
                final EncodingBase encoding = platformId == 0 || platformId == 3 ? EncodingBase.getBigEndianUnicode() : EncodingBase.getAscii();

                if (length > 0) {
                    // The + binds before the mask, so the 32-bit mask applies to the sum of the
                    // storage offset and the record offset.
                    value = encoding.getString(tableData, (int) ((stringOffset & 0xFFFF) + offset & 0xFFFFFFFFL), (int) length);
                }

                // The record keeps the raw length and offset alongside the decoded value.
                records[i] = new NameRecord(platformId, encodingId, languageId, nameId, length, offset, value);
            }
            table.setRecords(records);
        }

        /**
         * Each case sets its property only while it is still null or empty, so the first valid
         * record for a name ID wins and later records for other platforms or languages cannot
         * replace it.
         */
        private void fillMissingNames(final NameTable table) {
            for (final NameRecord record : table.getRecords()) {
                final String value = record.getValue();
                // Name IDs not listed are ignored; the cases map 6 to PostScript, 20 to PostScript
                // CID, 25 to the variations prefix, 1 to family, 2 to subfamily, 4 to full name,
                // 21 and 22 to the WWS pair, and 16 and 17 to the typographic pair.
                switch ((int) record.getNameId()) {
                    case 6:
                        if (StringFormatter.isNullOrEmpty(table.getPostScriptName()) && VALID_NAME_PATTERN.matches(value)) {
                            table.setPostScriptName(value);
                        }
                        break;
                    case 20:
                        if (StringFormatter.isNullOrEmpty(table.getPostScriptCidName()) && VALID_NAME_PATTERN.matches(value)) {
                            table.setPostScriptCidName(value);
                        }
                        break;
                    case 25:
                        if (StringFormatter.isNullOrEmpty(table.getVariationsPrefix()) && VALID_NAME_PATTERN.matches(value)) {
                            table.setVariationsPrefix(value);
                        }
                        break;
                    case 1:
                        if (StringFormatter.isNullOrEmpty(table.getFamilyName()) && VALID_NAME_PATTERN.matches(value)) {
                            table.setFamilyName(value);
                        }
                        break;
                    case 2:
                        if (StringFormatter.isNullOrEmpty(table.getSubfamilyName()) && VALID_NAME_PATTERN.matches(value)) {
                            table.setSubfamilyName(value);
                        }
                        break;
                    case 4:
                        if (StringFormatter.isNullOrEmpty(table.getFullName()) && VALID_NAME_PATTERN.matches(value)) {
                            table.setFullName(value);
                        }
                        break;
                    case 21:
                        if (StringFormatter.isNullOrEmpty(table.getWwsFamilyName()) && VALID_NAME_PATTERN.matches(value)) {
                            table.setWwsFamilyName(value);
                        }
                        break;
                    case 22:
                        if (StringFormatter.isNullOrEmpty(table.getWwsSubfamilyName()) && VALID_NAME_PATTERN.matches(value)) {
                            table.setWwsSubfamilyName(value);
                        }
                        break;
                    case 16:
                        if (StringFormatter.isNullOrEmpty(table.getTypographicFamilyName()) && VALID_NAME_PATTERN.matches(value)) {
                            table.setTypographicFamilyName(value);
                        }
                        break;
                    case 17:
                        if (StringFormatter.isNullOrEmpty(table.getTypographicSubfamilyName()) && VALID_NAME_PATTERN.matches(value)) {
                            table.setTypographicSubfamilyName(value);
                        }
                        break;
                }
            }

            // When only one of the family and typographic family names is set, it is copied to the
            // other; if both or neither are set, nothing changes.
            if (StringFormatter.isNullOrEmpty(table.getTypographicFamilyName())
                    && !StringFormatter.isNullOrEmpty(table.getFamilyName())) {
                table.setTypographicFamilyName(table.getFamilyName());
            } else if (!StringFormatter.isNullOrEmpty(table.getTypographicFamilyName())
                    && StringFormatter.isNullOrEmpty(table.getFamilyName())) {
                table.setFamilyName(table.getTypographicFamilyName());
            }

            // The subfamily names follow the same rule as the family names.
            if (StringFormatter.isNullOrEmpty(table.getTypographicSubfamilyName())
                    && !StringFormatter.isNullOrEmpty(table.getSubfamilyName())) {
                table.setTypographicSubfamilyName(table.getSubfamilyName());
            } else if (!StringFormatter.isNullOrEmpty(table.getTypographicSubfamilyName())
                    && StringFormatter.isNullOrEmpty(table.getSubfamilyName())) {
                table.setSubfamilyName(table.getTypographicSubfamilyName());
            }

            // This runs after the copying above, so the typographic names may already come from
            // name IDs 1 and 2. A family of "Sample" with subfamily "Bold" gives the full name
            // "Sample Bold"; with no subfamily, the full name is the family alone.
            if (StringFormatter.isNullOrEmpty(table.getFullName())
                    && !StringFormatter.isNullOrEmpty(table.getTypographicFamilyName())) {
                table.setFullName(table.getTypographicFamilyName());
                if (!StringFormatter.isNullOrEmpty(table.getTypographicSubfamilyName())) {
                    table.setFullName(table.getFullName() +
                            StringFormatter.concat(new String[]{" ", table.getTypographicSubfamilyName()}));
                }
            }
        }
    }
}
