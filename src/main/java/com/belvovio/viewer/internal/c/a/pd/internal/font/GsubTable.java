/*
 * Represents the GSUB table and keeps its rules as a lookup list. readRules gets an offset
 * relative to the start of this table, turns it into an absolute position and passes the loading
 * to OpenTypeTable.loadGsubTable. getLookupList returns the result, which stays null until
 * readRules has run.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class GsubTable extends ContextSubtableBase {

    static final String TAG = "GSUB";
    static final String LOWER_TAG = "gsub";

    public static String getTag() {
        return TAG;
    }

    /**
     * The lookups of the GSUB table.
     */
    private LookupList<LookupReader> lookupList;

    GsubTable(TrueTypeFont3 newOwner, TrueTypeFont newTtf) {
        super(newOwner, newTtf);
    }

    GsubTable(PathNode owner, long offset, long length, long checksum) {
        super(owner, offset, length, checksum);
    }

    @Override
    void readRules(int rulesOffset, FontDataReader reader) {
        // Example: a table at offset 1000 with rulesOffset 10 puts the lookup list at absolute
        // position 1010.
        LookupList<LookupReader> tmpLookupList = new LookupList<LookupReader>(TypeHelper.castToLong(TypeHelper.convertToLong(getOffset(), 10) + TypeHelper.convertToLong(rulesOffset, 8), 10));
        this.lookupList = OpenTypeTable.loadGsubTable(tmpLookupList, reader, new LookupReader());
    }

    /**
     * LookupList part of the GSUB table.
     *
     * @return LookupList
     */
    public LookupList<LookupReader> getLookupList() {
        return this.lookupList;
    }
}
