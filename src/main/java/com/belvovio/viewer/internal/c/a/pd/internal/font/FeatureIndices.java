/*
 * Reads a record holding one required feature index and a list of feature indices, then serves
 * both through getters. The constructor creates an empty list, read seeks to the stored offset and
 * fills both fields, and getFeatureIndices hands out the list's contents as an array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class FeatureIndices extends TableBase {

    FeatureIndices(long offset, String tableName) {
        super(offset, tableName);
        featureIndices = new GenericList<Integer>();

    }

    private int requiredFeatureIndex;

    /**
     * Index to the required feature for this language.
     */
    public int getRequiredFeatureIndex() {
        return requiredFeatureIndex;
    }

    private GenericList<Integer> featureIndices;

    /**
     * Indices to features for this language (index into Features table).
     */
    public Integer[] getFeatureIndices() {
        // Builds a new array on each call, so a caller that changes the array does not change the
        // stored list.
        Integer[] result = new Integer[featureIndices.size()];
        for (int i = 0; i < featureIndices.size(); i++) {
            result[i] = featureIndices.get_Item(i);
        }
        return result;
    }

    @Override
    void read(FontDataReader reader) {
        reader.seek(TypeHelper.castToLong(offset, 10)); // Position at the table offset

        // This 16-bit field is read and discarded only to move the reader past it.
        reader.readUInt16();//LookupOrderOffset
        requiredFeatureIndex = reader.readUInt16();

        // The count is an unsigned 16-bit value, so from zero to 65535 indices follow, each also
        // 16 bits; a count of zero leaves the list empty.
        int featureIndexCount = reader.readUInt16();
        featureIndices.setCapacity(TypeHelper.convertToInt(featureIndexCount, 8));
        for (int i = 0; i < TypeHelper.castToInt(featureIndexCount, 8); i++) {
            featureIndices.addItem(reader.readUInt16());
        }
    }

}
