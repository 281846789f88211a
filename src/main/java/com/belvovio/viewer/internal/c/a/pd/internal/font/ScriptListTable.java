/*
 * Parses a script list: a count, then tag and offset records. Each ScriptTable is loaded at the
 * list's offset plus its record offset and stored under its tag. getScript returns null for a tag
 * that is not present.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class ScriptListTable extends OpenTypeTable {

    ScriptListTable(long offset) {
        super(offset);
    }

    public ScriptTable getScript(String tag) {
        if (scripts.containsKey(tag))
            return scripts.get_Item(tag);
        return null;
    }

    public Dictionary3<String, ScriptTable> getScripts() {
        return scripts;
    }

    private Dictionary3<String, ScriptTable> scripts = new Dictionary3<String, ScriptTable>();

    @Override
    void read(FontDataReader reader) {
        reader.seek(TypeHelper.castValue(Long.valueOf(offset), 10));
        int scriptCount = reader.readUInt16();
        GenericList<DictionaryEntry2<String, Long>> scriptTagsOffsets = readTagOffsets(TypeHelper.castIndex(Integer.valueOf(scriptCount), 8), reader);
        // Record offsets are relative to the list: a list at 0x100 with a record offset of 0x1A
        // loads its ScriptTable at 0x11A.
        for (DictionaryEntry2<String, Long> tagOffset : scriptTagsOffsets)
            scripts.addItem(tagOffset.getKey(), OpenTypeTable.loadTable(new ScriptTable(TypeHelper.castValue(Long.valueOf(offset), 10) + tagOffset.getValue(), tagOffset.getKey()), reader));
        // Fails when the dictionary does not end up with exactly scriptCount entries, so after a
        // successful read the stored scripts and the declared count agree.
        if (scripts.size() != TypeHelper.castCount(Integer.valueOf(scriptCount), 8))
            throw new FormatException2("incorrect count of script tables");
    }
}
