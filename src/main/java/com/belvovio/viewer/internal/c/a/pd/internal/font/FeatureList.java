/*
 * Reads an OpenType feature list and keeps one IndexTable per feature, in list order. read seeks
 * to the list offset and reads a 16-bit count, then that many records, each a 4-character tag and
 * a 16-bit offset. Only after every record is read does it load each feature table through the
 * same reader. Until read has run, the getters and findFeature see no features.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class FeatureList extends OpenTypeTable {
    private GenericList<IndexTable> features = new GenericList<IndexTable>();

    FeatureList(long offset) {
        super(offset);
    }

    public int getFeatureCount() {
        return features.size();
    }

    public IndexTable getFeature(int index) {
        return features.get_Item(index);
    }

    public IndexTable[] getFeatures() {
        return features.toArray(new IndexTable[0]);
    }

    /**
     * Name must be exactly four characters, or ArgumentException is thrown; the first feature with
     * a matching tag is returned, or null if none matches.
     */
    public IndexTable findFeature(String Name) {
        if (Name.length() != 4) {
            throw new ArgumentException("parameter string Name have length 4 characters");
        }
        for (IndexTable table : features) {
            if (StringHelper.equals(table.getTag(), Name)) {
                return table;
            }
        }
        return null;
    }

    @Override
    void read(FontDataReader reader) {
        reader.seek(TypeHelper.toInt64(Long.valueOf(offset), 10));

        // #1 feature count
        int featureCount = reader.readUInt16();

        GenericList<FeatureRecord> feats = new GenericList<FeatureRecord>(TypeHelper.toInt32(Integer.valueOf(featureCount), 8));
        for (int i = 0; i < TypeHelper.toCount(Integer.valueOf(featureCount), 8); i++) {
            FeatureRecord record = new FeatureRecord();

            record.tag = reader.readTag(4);
            record.offset = reader.readUInt16();

            feats.addItem(record);
        }

        features.setCapacity(TypeHelper.toInt32(featureCount, 8));
        for (int i = 0; i < TypeHelper.toCount(Integer.valueOf(featureCount), 8); i++) {
            // Record offsets count from the start of the list: a list at 100 with a record offset
            // of 26 loads its table from 126.
            features.addItem(OpenTypeTable.loadTable(
                    new IndexTable(TypeHelper.toInt64(Long.valueOf(TypeHelper.toInt64Value(Long.valueOf(offset), 10)
                            + TypeHelper.toInt64Value(Integer.valueOf(feats.get_Item(i).offset), 8)), 10), feats.get_Item(i).tag),
                    reader));
        }
    }

    private static class FeatureRecord {
        public String tag = StringHelper.EMPTY;
        public int offset = 0;
    }
}
