package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Represents FontTable of Feature type which is used in layout tables
 */
class FeatureTable extends FeatureTableBase {

    private ObjectList<Integer> lookupIndices = new ObjectList<Integer>();
    private int featureParams;
    private long tagOffset;

    FeatureTable(long offset, String tag) {

        super(offset, tag);
    }

    /**
     * Gets quantity of Lookup indices
     *
     * @return count of indices
     */
    public int getLookupCount() {

        return TypeHelper.toInt(lookupIndices.size(), 9);
    }

    /**
     * Gets Lookup index by id
     *
     * @param index index id
     * @return Lookup index from LookupList table
     */
    public int getLookupIndex(int index) {

        return lookupIndices.get_Item(index);
    }

    /**
     * Gets array of Lookup indices for current FeatureTable
     *
     * @return Feature Lookup indices
     */
    public int[] getLookupIndices() {

        int[] indices = new int[lookupIndices.size()];
        for (int i = 0; i < lookupIndices.size(); i++) {
            indices[i] = lookupIndices.get_Item(i);
        }
        return indices;
    }

    long getTagOffset() {

        return tagOffset;
    }

    void setTagOffset(long value) {

        tagOffset = value;
    }

    @Override
    void read(BinaryReader reader) {

        reader.seek(TypeHelper.toLong(offset, 10));
        featureParams = reader.readUInt16();
        lookupIndices = readIntList(reader);
    }
}
