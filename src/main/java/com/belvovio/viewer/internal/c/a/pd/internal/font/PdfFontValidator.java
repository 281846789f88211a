/*
 * Checks a TrueType font's table tags against a fixed list of table tags plus a few extra allowed
 * tags, and reports the first tag outside both as a single NameDescriptor. Only table types 1 and
 * 4 go through this check. All other types, and fonts that pass the check, get the result of
 * ItemFactory.createProvider for the same font. The report's flag comes from the font's OS/2
 * fsType field.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

class PdfFontValidator implements FontTableProvider {
    private final TrueTypeFont font;
    /**
     * An entry matches a tag when StringHelper.compare with its true flag returns 0.
     */
    private static final String[] standardTableNames = new String[]{"cmap", "head", "hhea", "hmtx", "maxp", "name", "OS/2", "post",
            "cvt", "fpgm", "glyf", "loca", "prep", "CFF", "VORG", "EBDT", "EBLC", "EBSC", "BASE", "GDEF", "GPOS", "GSUB", "JSTF",
            "DSIG", "gasp", "hdmx", "kern", "LTSH", "PCLT", "VDMX", "vhea", "vmtx", "acnt", "ankr", "avar", "bdat", "bhed", "bloc",
            "bsln", "cvar", "fdsc", "feat", "fmtx", "fond", "fvar", "gvar", "just", "kerx", "lcar", "ltag", "meta", "mort", "morx",
            "opbd", "sbix", "trak", "xref", "Zapf"};

    private static final String[] coreTableNames = new String[]{"cmap", "head", "hhea", "hmtx", "maxp", "name", "OS/2", "post"};
    /**
     * Extra tags accepted besides standardTableNames; containsItem needs the trimmed tag to match
     * exactly.
     */
    private static final com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<String> allowedTags;

    static {
        allowedTags = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<String>();
        allowedTags.add("MTfn");
        allowedTags.add("edt0");
        allowedTags.add("FFTM");
        allowedTags.add("TSIV");
        allowedTags.add("MERG");
    }

    public PdfFontValidator(TrueTypeFont font) {
        this.font = font;
    }

    @Override
    public NameDescriptor[] getFontTables(int tableType) {
        switch (tableType) {
            case 1:
            case 4:
                return this.collectFontTables(tableType);
            default:
                return ItemFactory.createProvider(this.font).getFontTables(tableType);
        }

    }

    private NameDescriptor[] collectFontTables(int tableType) {
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<String> names = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<String>();
        // Tags come from both the table directory and the loaded tables, so one tag may appear
        // twice; a duplicate is only checked again.
        Iterator<String> iterTags = this.font.getFontFile().tableDirectory.getTags().iterator();
        while (iterTags.hasNext()) {
            String tagString = iterTags.next();
            names.add(tagString);
        }
        TrueTypeTable[] tables = this.font.getFontFile().getTables();
        for (TrueTypeTable tbl : tables) {
            names.add(tbl.getTag());
        }

        // Trimming lets space-padded four-byte tags such as "cvt " or "CFF " match the shorter
        // list entries.
        for (int i = 0; i < names.size(); ++i) {
            names.set(i, names.get(i).trim());
        }
        // Stops at the first unknown tag, so a font with several reports only one. The descriptor
        // carries the message, the code "6.3" and true when embedding is not permitted.
        for (String name : names) {
            if (!isStandardTable(name) && !allowedTags.containsItem(name))
                return new NameDescriptor[]{new NameDescriptor(StringHelper.format(StringHelper.concat(new String[]{"Font \"{0}\" contains table \"{1}\"",
                        " which can't be used in this PDF format"}), new Object[]{this.font.getFontName(), name}), "6.3", !isEmbeddingPermitted(this.font))};
        }

        return ItemFactory.createProvider(this.font).getFontTables(tableType);
    }

    private static boolean isStandardTable(String tagName) {
        for (final String tableName : standardTableNames) {
            if (StringHelper.compare(tableName, tagName, true) == 0)
                return true;
        }

        return false;
    }

    /**
     * A font with no OS/2 table, or with fsType 0, counts as permitted; otherwise any one of the
     * four bit checks makes it not permitted.
     */
    private static boolean isEmbeddingPermitted(TrueTypeFont font) {
        Os2Table os2Table = font.getFontFile().getOs2Table();
        if (os2Table == null)
            return true;
        long fsType = TypeHelper.castToLong(os2Table.getFsType(), 8);
        if (TypeHelper.castToLong(Long.valueOf(fsType), 10) == 0L) {
            return true;
        } else {
            // The non-short-circuit | runs all four isBitSet calls, but the outcome is the same as
            // with ||.
            if (MathUtils.isBitSet(fsType, 1)
                    | MathUtils.isBitSet(fsType, 2)
                    | MathUtils.isBitSet(fsType, 8)
                    | MathUtils.isBitSet(fsType, 9)) {
                return false;
            }
            return true;
        }
    }
}
