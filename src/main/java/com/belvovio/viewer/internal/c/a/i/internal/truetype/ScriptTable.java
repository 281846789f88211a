/*
 * Reads a script table: an optional default language system and tag/offset records for named
 * language systems, each read as its own table. A script tagged DFLT must have a default and no
 * named entries. The default is null when its offset is zero, and lookups by an absent tag return
 * null.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;

class ScriptTable extends NamedTable {
    public LangSysTable getDefaultLangSys() {
        return defaultLangSys;
    }
    public LangSysTable findLangSys(String key) {
        if (!langSysTables.containsKey(key)) {
            return null;
        }
        return langSysTables.get_Item(key);
    }
    public Dictionary2<String, LangSysTable> getLangSysTables() {
        return langSysTables;
    }

    private LangSysTable defaultLangSys = null;

    private Dictionary2<String, LangSysTable> langSysTables = new Dictionary2<String, LangSysTable>();

    ScriptTable(long offset, String tag) {
        super(offset, tag);
    }

    @Override
    void read(BinaryReader reader) {
        reader.seek(TypeHelper.toLong(offset, 10));
        long defLangSysOffset = TypeHelper.toLong(reader.readUInt16(), 8);
        int langSysCount = reader.readUInt16();
        // For DFLT, a zero default offset or any named language system fails the format check.
        if (StringHelper.areEqual(getTag(), "DFLT") && (defLangSysOffset == 0 || TypeHelper.toInt(langSysCount, 8) != 0)) {
            throw new InvalidFormatException("Incorrect format for default script table");
        }
        // The tag records follow the count directly, so they are read while the reader is still
        // positioned there.
        Iterable<DictionaryEntry2<String, Long>> langSysOffsets = readTagOffsets(TypeHelper.toCount(langSysCount, 8), reader);
        if (defLangSysOffset != 0L) {
            // The default is placed relative to this script table's offset and stored under the
            // name "Default", separately from the tagged entries.
            LangSysTable dlegLangTable = new LangSysTable(TypeHelper.toLong(offset, 10) + defLangSysOffset, "Default");
            defaultLangSys = readTable(dlegLangTable, reader);
        }
        for (DictionaryEntry2<String, Long> langSysOffset : langSysOffsets) {
            LangSysTable langSysTable = new LangSysTable(TypeHelper.toLong(offset, 10) + langSysOffset.getValue().longValue(), langSysOffset.getKey());
            langSysTables.addItem(langSysOffset.getKey(), readTable(langSysTable, reader));
        }
        // Throws when the stored entries do not match the declared count of language systems.
        if (langSysTables.size() != TypeHelper.toInt(langSysCount, 8)) {
            throw new InvalidTableException("incorrect count of language system tables");
        }
    }
}
