/*
 * Parses one script table of an OpenType layout table. Its header gives an offset to the default
 * language system and a count of tagged language systems, followed by that many tag/offset
 * records. Each offset is added to the script table's own offset, and a FeatureIndices table is
 * loaded there through OpenTypeTable.loadTable. read fills defaultLangSys and langSystems, so
 * until it runs the getters return null and an empty map.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import java.util.Iterator;

class ScriptTable extends TableBase {
    /**
     * Stays null when the header's default offset is zero.
     */
    private FeatureIndices defaultLangSys = null;
    private com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3<String, FeatureIndices> langSystems = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3<>();

    ScriptTable(long offset, String tag) {
        super(offset, tag);
    }

    public FeatureIndices getDefaultLangSys() {
        return this.defaultLangSys;
    }

    public FeatureIndices getLangSys(String tag) {
        // Returns null for any tag that read did not store.
        return !this.langSystems.containsKey(tag) ? null : this.langSystems.get_Item(tag);
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3<String, FeatureIndices> getLangSystems() {
        return this.langSystems;
    }

    // Reads the default language system and the tagged language systems of this script.
    @Override
    void read(FontDataReader reader) {
        reader.seek(TypeHelper.convertToLong(this.offset, 10));
        long defaultOffset = TypeHelper.convertToLong(reader.readUInt16(), 8);
        int langSysCount = reader.readUInt16();
        // A script tagged DFLT must have a default language system and no tagged ones, so a zero
        // default offset or a non-zero count is rejected.
        if (StringHelper.areEqual(this.getTag(), "DFLT") && (defaultOffset == 0L || TypeHelper.convertToInt(langSysCount, 8) != 0)) {
            throw new FontFormatException2("Incorrect format for default script table");
        } else {
            // All records are read here, before any language system table is loaded, so they come
            // from the bytes right after the two header fields.
            Iterable<com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2<String, Long>> langSysOffsets = this.readRecords(TypeHelper.toIntValue(langSysCount, 8), reader);
            if (defaultOffset != 0L) {
                // Offsets in the header and the records count from the start of the script table,
                // so a script at 100 with a default offset of 20 loads from 120.
                this.defaultLangSys = OpenTypeTable.loadTable(new FeatureIndices(TypeHelper.convertToLong(this.offset, 10) + defaultOffset, "Default"), reader);
            }

            Iterator<com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2<String, Long>> iterator = langSysOffsets.iterator();

            while(iterator.hasNext()) {
                com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2<String, Long> item = iterator.next();
                this.langSystems.addItem(item.getKey(), OpenTypeTable.loadTable(new FeatureIndices(TypeHelper.convertToLong(this.offset, 10) + item.getValue(), item.getKey()), reader));
            }

            // Fails when the map holds a different number of entries than the header declared.
            if (this.langSystems.size() != TypeHelper.convertToInt(langSysCount, 8)) {
                throw new FormatException2("incorrect count of language system tables");
            }
        }
    }
}
