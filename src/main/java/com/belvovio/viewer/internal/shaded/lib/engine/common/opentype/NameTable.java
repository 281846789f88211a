/*
 * Parses a font's name table into the family, subfamily, full, PostScript and related names.
 * FontParser calls onLoad after storing the table's bytes, and the shared READER first decodes
 * every record into a NameRecord. It then copies the first value that matches VALID_NAME_PATTERN
 * for each supported name ID into the matching field. After that, legacy and typographic names
 * fill each other in, and a missing full name is built from them.
 */
package com.belvovio.viewer.internal.shaded.lib.engine.common.opentype;

import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.y.RegexMatcher;

public final class NameTable extends FontTable {
    /**
     * Shared by every NameTable; besides its methods it holds only the static pattern, so it keeps
     * no per-table state.
     */
    public static final NameTableParser READER = new NameTableParser();
    private String postScriptName;
    private String postScriptCidName;
    private String variationPostScriptPrefix;
    private String familyName;
    private String subfamilyName;
    private String fullName;
    private String wwsFamilyName;
    private String wwsSubfamilyName;
    private String typographicFamilyName;
    private String typographicSubfamilyName;
    /**
     * Holds every decoded record in table order; readRecords sets it before applyNames reads it.
     */
    private NameRecord[] records;

    /**
     * data here is the four tag bytes, passed through to FontTable.
     */
    public NameTable(byte[] data, long offset, long length) {
        super(data, offset, length);
    }

    public String getPostScriptName() {
        return postScriptName;
    }

    private void setPostScriptName(String value) {
        postScriptName = value;
    }

    public String getPostScriptCidName() {
        return postScriptCidName;
    }

    private void setPostScriptCidName(String value) {
        postScriptCidName = value;
    }

    public String getVariationPostScriptPrefix() {
        return variationPostScriptPrefix;
    }

    private void setVariationPostScriptPrefix(String value) {
        variationPostScriptPrefix = value;
    }

    public String getFamilyName() {
        return familyName;
    }

    private void setFamilyName(String value) {
        familyName = value;
    }

    public String getSubfamilyName() {
        return subfamilyName;
    }

    private void setSubfamilyName(String value) {
        subfamilyName = value;
    }

    public String getFullName() {
        return fullName;
    }

    private void setFullName(String value) {
        fullName = value;
    }

    public String getWwsFamilyName() {
        return wwsFamilyName;
    }

    private void setWwsFamilyName(String value) {
        wwsFamilyName = value;
    }

    public String getWwsSubfamilyName() {
        return wwsSubfamilyName;
    }

    private void setWwsSubfamilyName(String value) {
        wwsSubfamilyName = value;
    }

    public String getTypographicFamilyName() {
        return typographicFamilyName;
    }

    private void setTypographicFamilyName(String value) {
        typographicFamilyName = value;
    }

    public String getTypographicSubfamilyName() {
        return typographicSubfamilyName;
    }

    private void setTypographicSubfamilyName(String value) {
        typographicSubfamilyName = value;
    }

    public NameRecord[] getRecords() {
        return records;
    }

    private void setRecords(NameRecord[] records) {
        this.records = records;
    }

    @Override
    public void onLoad() {
        READER.parse(this);
    }

    private static class NameTableParser {
        /**
         * Values that fail this pattern are ignored, so a later record with the same name ID can
         * still fill the field.
         */
        public static final RegexMatcher VALID_NAME_PATTERN = new RegexMatcher(
                "^[a-zA-Z0-9\\s-_]*$", 0);

        public void parse(NameTable table) {
            // The order matters: applyNames walks the records array that readRecords builds.
            readRecords(table);
            applyNames(table);
        }

        private void readRecords(NameTable table) {
            byte[] data = table.getData();
            // The header holds the record count at byte 2 and the string storage offset at byte 4;
            // records start at byte 6 and are 12 bytes each.
            int count = ByteConverter2.readUInt16(data, 2);
            NameRecord[] records = new NameRecord[(count & 0xFFFF)];
            int offset = ByteConverter2.readUInt16(data, 4);
            for (int i = 0; (i & 0xFFFF) < (count & 0xFFFF); i++) {
                // Record i holds platform, encoding, language, name ID, length and offset at 6, 8,
                // 10, 12, 14 and 16 plus 12 * i, so record 1 starts at byte 18.
                long platform = (ByteConverter2.readUInt16(data, (6 + (i & 0xFFFF) * 12))) & 0xFFFF;
                long encoding = (ByteConverter2.readUInt16(data, (8 + (i & 0xFFFF) * 12))) & 0xFFFF;
                long language = (ByteConverter2.readUInt16(data, (10 + (i & 0xFFFF) * 12))) & 0xFFFF;
                long nameId = (ByteConverter2.readUInt16(data, (12 + (i & 0xFFFF) * 12))) & 0xFFFF;
                long length = (ByteConverter2.readUInt16(data, (14 + (i & 0xFFFF) * 12))) & 0xFFFF;
                long recordOffset = (ByteConverter2.readUInt16(data, (16 + (i & 0xFFFF) * 12))) & 0xFFFF;
                // The Unicode and Windows platforms, IDs 0 and 3, are decoded as big-endian
                // UTF-16; all other platforms are decoded as ASCII.
                Charsets charset = (((platform & 0xFFFFFFFFL) == 0) || ((platform & 0xFFFFFFFFL) == 3))
                        ? Charsets.getBigEndianUnicode()
                        : Charsets.getAscii();
                String value;
                // A string begins at the storage offset plus the record's offset from the table
                // start, so storage 100 and offset 20 give byte 120; a zero length gives an empty
                // string without reading.
                if ((length & 0xFFFFFFFFL) > 0)
                    value = charset.getString(data, (int)((((offset & 0xFFFF) + (recordOffset & 0xFFFFFFFFL)) & 0xFFFFFFFFL)),
                            (int)((length & 0xFFFFFFFFL)));
                else
                    value = Strings.EMPTY;
                records[(i & 0xFFFF)] = new NameRecord(platform, encoding, language, nameId, length,
                        recordOffset, value);
            }
            table.setRecords(records);
        }

        private void applyNames(NameTable table) {
            // A field is set only while it is still null or empty, so the first acceptable record
            // for an ID wins; IDs without a case here are still kept in records.
            for (NameRecord record : table.getRecords()) {
                String value = record.getValue();
                switch ((int) record.getNameId()) {
                    case 1:
                        if (Strings.isNullOrEmpty(table.getFamilyName()) && VALID_NAME_PATTERN.isMatch(value)) {
                            table.setFamilyName(value);
                        }
                        break;
                    case 2:
                        if (Strings.isNullOrEmpty(table.getSubfamilyName()) && VALID_NAME_PATTERN.isMatch(value)) {
                            table.setSubfamilyName(value);
                        }
                        break;
                    case 4:
                        if (Strings.isNullOrEmpty(table.getFullName()) && VALID_NAME_PATTERN.isMatch(value)) {
                            table.setFullName(value);
                        }
                        break;
                    case 6:
                        if (Strings.isNullOrEmpty(table.getPostScriptName()) && VALID_NAME_PATTERN.isMatch(value)) {
                            table.setPostScriptName(value);
                        }
                        break;
                    case 16:
                        if (Strings.isNullOrEmpty(table.getTypographicFamilyName()) && VALID_NAME_PATTERN.isMatch(value)) {
                            table.setTypographicFamilyName(value);
                        }
                        break;
                    case 17:
                        if (Strings.isNullOrEmpty(table.getTypographicSubfamilyName()) && VALID_NAME_PATTERN.isMatch(value)) {
                            table.setTypographicSubfamilyName(value);
                        }
                        break;
                    case 20:
                        if (Strings.isNullOrEmpty(table.getPostScriptCidName()) && VALID_NAME_PATTERN.isMatch(value)) {
                            table.setPostScriptCidName(value);
                        }
                        break;
                    case 21:
                        if (Strings.isNullOrEmpty(table.getWwsFamilyName()) && VALID_NAME_PATTERN.isMatch(value)) {
                            table.setWwsFamilyName(value);
                        }
                        break;
                    case 22:
                        if (Strings.isNullOrEmpty(table.getWwsSubfamilyName()) && VALID_NAME_PATTERN.isMatch(value)) {
                            table.setWwsSubfamilyName(value);
                        }
                        break;
                    case 25:
                        if (Strings.isNullOrEmpty(table.getVariationPostScriptPrefix()) && VALID_NAME_PATTERN.isMatch(value)) {
                            table.setVariationPostScriptPrefix(value);
                        }
                        break;
                }
            }
            // Legacy family (ID 1) and typographic family (ID 16) each fill the other when only
            // one of them is set.
            if (Strings.isNullOrEmpty(table.getTypographicFamilyName())
                    && !Strings.isNullOrEmpty(table.getFamilyName())) {
                table.setTypographicFamilyName(table.getFamilyName());
            } else if (!Strings.isNullOrEmpty(table.getTypographicFamilyName())
                    && Strings.isNullOrEmpty(table.getFamilyName())) {
                table.setFamilyName(table.getTypographicFamilyName());
            }
            // Subfamily IDs 2 and 17 are filled in from each other the same way.
            if (Strings.isNullOrEmpty(table.getTypographicSubfamilyName())
                    && !Strings.isNullOrEmpty(table.getSubfamilyName())) {
                table.setTypographicSubfamilyName(table.getSubfamilyName());
            } else if (!Strings.isNullOrEmpty(table.getTypographicSubfamilyName())
                    && Strings.isNullOrEmpty(table.getSubfamilyName())) {
                table.setSubfamilyName(table.getTypographicSubfamilyName());
            }
            // A missing full name is built as typographic family, a space and typographic
            // subfamily, so "Example" and "Bold" give "Example Bold"; the backfill above lets
            // fonts with only IDs 1 and 2 get a full name too.
            if (Strings.isNullOrEmpty(table.getFullName())
                    && !Strings.isNullOrEmpty(table.getTypographicFamilyName())) {
                table.setFullName(table.getTypographicFamilyName());
                if (!Strings.isNullOrEmpty(table.getTypographicSubfamilyName())) {
                    table.setFullName(table.getFullName() + Strings.concat(new String[]{" ", table.getTypographicSubfamilyName()}));
                }
            }
        }
    }
}
