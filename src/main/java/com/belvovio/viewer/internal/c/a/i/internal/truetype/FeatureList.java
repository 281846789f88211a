package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.core.rendering.engine.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Contains font features Lookup indices
 */
class FeatureList extends FontTable {

    private ObjectList<FeatureTable> features = new ObjectList<FeatureTable>();

    FeatureList(long offset) {

        super(offset);
    }

    /**
     * Gets count of feature tables in the current font feature list
     *
     * @return number of FeatureTable tables
     */
    public int getCount() {

        return features.size();
    }

    /**
     * Gets Feature table by id
     *
     * @param index table index
     * @return Instance of FeatureTable
     */
    public FeatureTable getFeature(int index) {

        return features.get_Item(index);
    }

    /**
     * Gets all features in the current font feature list
     *
     * @return array of FeatureTable tables
     */
    public FeatureTable[] getFeatures() {

        return features.toArray(new FeatureTable[0]);
    }

    /**
     * Gets first FeatureTable with specified Name tag
     *
     * @param tag feature tag
     * @return table or null if feature with such Name tag doesn't exist
     */
    public FeatureTable findFeature(String tag) {

        if (tag.length() != 4)
            throw new ArgumentException("parameter string Name have length 4 characters");
        for (FeatureTable feature : features) {
            if (StringHelper.areEqual(feature.getTag(), tag)) {
                return feature;
            }
        }
        return null;
    }

    @Override
    void read(BinaryReader reader) {

        reader.seek(TypeHelper.toLong(offset, 10));
        int featureCount = reader.readUInt16();
        ObjectList<FeatureRecord> records = new ObjectList<FeatureRecord>(TypeHelper.castToInt(featureCount, 8));
        for (int i = 0; i < TypeHelper.toInt(featureCount, 8); i++) {

            FeatureRecord record = new FeatureRecord();
            record.tag = reader.readDefaultString(4);
            record.offset = reader.readUInt16();
            records.addItem(record);
        }
        features.setCapacity(TypeHelper.castToInt(featureCount, 8));
        for (int i = 0; i < TypeHelper.toInt(featureCount, 8); i++) {

            features.addItem(FontTable.readTable(new FeatureTable(TypeHelper.toLong(TypeHelper.castToLong(offset, 10) + TypeHelper.castToLong(records.get_Item(i).offset, 8), 10), records.get_Item(i).tag), reader));
        }
    }

    private static class FeatureRecord {

        public String tag = StringHelper.EMPTY;
        public int offset = 0;
    }
}
