package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import java.util.Iterator;

/**
 * Provides methods to filter the TrueType tables to use in a PDF file
 */
class TrueTypeTableFilter implements SourceRange {

    private final FontDictionary fontProgram;
    /**
     * Known tables
     */
    private final static String[] knownTables = new String[]{
            // Required tables
            "cmap",
            "head",
            "hhea",
            "hmtx",
            "maxp",
            "name",
            "OS/2",
            "post",
            // TrueType outlines
            "cvt",
            "fpgm",
            "glyf",
            "loca",
            "prep",
            // CFF outlines
            "CFF",
            "VORG",
            // Bitmap glyphs
            "EBDT",
            "EBLC",
            "EBSC",
            // Advanced typographic tables
            "BASE",
            "GDEF",
            "GPOS",
            "GSUB",
            "JSTF",
            // Other tables
            "DSIG",
            "gasp",
            "hdmx",
            "kern",
            "LTSH",
            "PCLT",
            "VDMX",
            "vhea",
            "vmtx",
            "acnt",
            "ankr",
            "avar",
            "bdat",
            "bhed",
            "bloc",
            "bsln",
            "cvar",
            "fdsc",
            "feat",
            "fmtx",
            "fond",
            "fvar",
            "gvar",
            "just",
            "kerx",
            "lcar",
            "ltag",
            "meta",
            "mort",
            "morx",
            "opbd",
            "sbix",
            "trak",
            "xref",
            "Zapf"
    };
    /**
     * Required tables
     */
    private final static String[] coreTables = new String[]{
            "cmap",
            "head",
            "hhea",
            "hmtx",
            "maxp",
            "name",
            "OS/2",
            "post",
    };
    /**
     * Tags accepted without a report even though they are not in knownTables.
     */
    private static final ObjectList<String> ignoredTables = new ObjectList<String>();

    static {
        ignoredTables.add("MTfn");
        ignoredTables.add("edt0");
        ignoredTables.add("FFTM");
        ignoredTables.add("TSIV");
        ignoredTables.add("MERG");
    }

    public TrueTypeTableFilter(FontDictionary fontProgram) {
        this.fontProgram = fontProgram;
    }

    /**
     * Checks the font program against the requested format
     *
     * @param format format to validate against
     * @return detected issues
     */
    @Override
    public PropertyId[] validate(int format) {
        // Only formats 1 and 4 get the table-tag check. Every other format goes straight to the
        // basic entry's checks.
        switch (format) {
            case 1:
            case 4:
                return collectIssues(format);
            default:
                return FontFactory.createBasicEntry(fontProgram).getProperties(format);
        }
    }

    /**
     * Validates the TrueType tables of the font program against the requested format
     *
     * @param format format which requirements should be applied to
     * @return issues detected if the font is invalid
     */
    private PropertyId[] collectIssues(int format) {
        // Gathers tags from both the table map keys and the table records. A tag present in both
        // is listed twice, which only repeats the same check.
        ObjectList<String> actualTables = new ObjectList<String>();
        Iterator iterator = fontProgram.getTableDirectory().tableMap.getKeys().iterator();
        while (iterator.hasNext()) {
            actualTables.add((String) iterator.next());
        }
        for (FontTable3 table : fontProgram.getTableDirectory().getTableRecords()) {
            actualTables.add(table.getTag());
        }
        // Trimming lets a space-padded four-byte tag match a shorter entry, e.g. "cvt " matches
        // "cvt" and "CFF " matches "CFF".
        for (int i = 0; i < actualTables.size(); i++) {
            actualTables.set(i, actualTables.get(i).trim());
        }
        // Returns on the first unrecognised tag, so at most one table issue is reported. Basic
        // checks run only when every tag passes.
        for (String table : actualTables) {
            // A table that is neither known nor ignored is reported (clause 6.3)
            if (!isKnownTable(table) && !ignoredTables.containsItem(table)) {
                String message = StringHelper.format(StringHelper.concat(new String[]{"Font \"{0}\" contains table \"{1}\"",
                        " which can't be used in this PDF format"}), new Object[]{fontProgram.getName(), table});
                // The last argument is true exactly when isCmapSupported returns false.
                return new PropertyId[]{
                        new PropertyId(message, "6.3", !isCmapSupported(fontProgram))
                };
            }
        }
        return FontFactory.createBasicEntry(fontProgram).getProperties(format);
    }

    /**
     * Checks the fsType value of the OS/2 table
     *
     * @param font Font program to check
     * @return true if there is no OS/2 table, the value is zero or none of the bits 1, 2, 8 and 9 is set
     */
    private static boolean isCmapSupported(FontDictionary font) {
        long fsType;
        Os2Table os2 = font.getTableDirectory().getOs2Table();
        // A font without an OS/2 table is treated as having no restricting fsType bits.
        if (os2 == null) {
            return true;
        }

        fsType = TypeHelper.toUInt32(Integer.valueOf(os2.getFsType()), 8);
        if (TypeHelper.toUInt32(Long.valueOf(fsType), 10) == 0L) {
            return true;
        }
        // The non-short-circuit | evaluates all four bit tests. The result is true only if none of
        // bits 1, 2, 8 and 9 is set.
        return !(FontHelper2.isBitSet(fsType, 1) | FontHelper2.isBitSet(fsType, 2) | FontHelper2.isBitSet(fsType, 8) |
                FontHelper2.isBitSet(fsType, 9));
    }

    /**
     * Linear scan over the list, run once per collected tag.
     */
    private static boolean isKnownTable(String table) {
        for (String knownTable : knownTables) {
            if (StringHelper.compare(knownTable, table, true) == 0) {
                return true;
            }
        }
        return false;
    }
}
