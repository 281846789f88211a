/*
 * Reads a script list: a count, then tag/offset records, each turned into a script table that is
 * read and stored by its tag. Lookups by tag return null when the tag is absent.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;

class ScriptList extends FontTable {
    ScriptList(long offset) {
        super(offset);
    }

    public ScriptTable findScript(String tag) {
        return entries.containsKey(tag) ? entries.get_Item(tag) : null;
    }
    public Dictionary2<String, ScriptTable> getScripts() {
        return entries;
    }

    private Dictionary2<String, ScriptTable> entries = new Dictionary2<String, ScriptTable>();

    @Override
    void read(BinaryReader reader) {
        reader.seek(TypeHelper.toLong(offset, 10));
        int scriptCount = reader.readUInt16();
        Iterable<DictionaryEntry2<String, Long>> scriptOffsets = readTagOffsets(TypeHelper.toCount(scriptCount, 8), reader);
        for (DictionaryEntry2<String, Long> scriptOffset : scriptOffsets) {
            // Record offsets are relative to the list's start; a list at 1000 with a record offset
            // of 26 gives a script table at 1026.
            ScriptTable scriptTable = new ScriptTable(TypeHelper.toLong(offset, 10) + scriptOffset.getValue().longValue(), scriptOffset.getKey());
            entries.addItem(scriptOffset.getKey(), readTable(scriptTable, reader));
        }
        // Throws when the number of stored scripts does not match the count read from the header.
        if (entries.size() != TypeHelper.toInt(scriptCount, 8)) {
            throw new InvalidTableException("incorrect count of script tables");
        }
    }
}
