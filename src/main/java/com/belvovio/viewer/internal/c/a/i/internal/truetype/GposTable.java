/*
 * Holds the GPOS layout table. VersionedLayoutTable.readContent reads the shared header and hands
 * the LookupList offset to readBody, which loads the lookups.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class GposTable extends VersionedLayoutTable {

    static final String TAG = "GPOS";
    static final String TAG_LOWER_CASE = "gpos";
    /**
     * Null until readBody succeeds, and it stays null if parsing fails before that.
     */
    private LookupList<LookupSubtableLoader> lookups;

    GposTable(OpenTypeFont font, FontDictionary index) {
        super(font, index);
    }

    GposTable(FontTableSource source, long offset, long length, long checksum) {
        super(source, offset, length, checksum);
    }

    public static String getTag() {
        return GposTable.TAG;
    }

    public LookupList<LookupSubtableLoader> getLookups() {
        return this.lookups;
    }

    @Override
    void readBody(int lookupListOffset, BinaryReader reader) {
        // The LookupList offset is relative to the table start, so a table at 2000 with
        // lookupListOffset 10 loads the list from 2010.
        this.lookups = FontTable.load(new LookupList<LookupSubtableLoader>(TypeHelper.castToUInt32(TypeHelper.castToInt64(getOffset(), 10) + TypeHelper.castToInt64(lookupListOffset, 8), 10)), reader, new LookupSubtableLoader());
    }
}
