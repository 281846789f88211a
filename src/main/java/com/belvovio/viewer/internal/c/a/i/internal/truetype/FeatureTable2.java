/*
 * Reads, from the table's offset, a list of integer feature indices held for a
 * multiple-substitution subtable.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

class FeatureTable2 extends FontTable {
    private MultipleSubstitutionSubtable parent;
    public int getCount() {
        return featureIndices.size();
    }
    /**
     * Null until read runs, so getCount and getFeatureIndices need read to have been called first.
     */
    private ObjectList<Integer> featureIndices;
    public ObjectList<Integer> getFeatureIndices() {
        return featureIndices;
    }

    public FeatureTable2(long offset, long length, MultipleSubstitutionSubtable parent) {
        super(offset, length);
        this.parent = parent;
    }

    @Override
    public void read(BinaryReader reader) {
        reader.seek(TypeHelper.toLong(offset, 10));
        featureIndices = readIntList(reader);
    }
}
