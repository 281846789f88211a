/*
 * Holds a glyph-substitution layout table on top of the versioned layout base. readBody reads a
 * LookupList whose subtables are built by a SubtableFactory, and getLookupList returns that list,
 * which stays null until readBody has run.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class GsubTable extends VersionedLayoutTable {
    private LookupList<SubtableFactory> lookupList;
    static final String TAG = "GSUB";
    static final String TAG_LOWERCASE = "gsub";

    GsubTable(OpenTypeFont font, FontDictionary source) {
        super(font, source);
    }

    GsubTable(FontTableSource source, long offset, long checksum, long length) {
        super(source, offset, checksum, length);
    }

    public static String getTag() {
        return TAG;
    }

    public LookupList<SubtableFactory> getLookupList() {
        return this.lookupList;
    }

    @Override
    void readBody(int lookupFactoryOffset, BinaryReader reader) {
        // The list's position is the table's own offset plus lookupFactoryOffset, widened through
        // TypeHelper to a 64-bit value; a table at 1000 with lookupFactoryOffset 10 puts the list
        // at 1010.
        this.lookupList = FontTable.read(new LookupList(TypeHelper.toUInt64(Long.valueOf(TypeHelper.toInt64(Long.valueOf(getOffset()), 10) + TypeHelper.toInt64(Integer.valueOf(lookupFactoryOffset), 8)), 10)), reader, new SubtableFactory());
    }
}
