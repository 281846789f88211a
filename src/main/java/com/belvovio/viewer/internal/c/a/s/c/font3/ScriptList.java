/*
 * Reads a list of script tables keyed by tag and looks them up by tag. read seeks to the stored
 * offset, reads the script count and the tag-offset pairs, then loads each ScriptTable at the list
 * offset plus its relative offset and stores it under its tag. findScript returns null for a tag
 * that was not loaded.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

public class ScriptList extends TableBase2 {
    private Dictionary2<String, ScriptTable> scripts;

    public final ScriptTable findScript(String tag) {
        return this.scripts.containsKey(tag) ? this.scripts.get_Item(tag) : null;
    }

    public ScriptList(long offset) {
        super(offset);
        this.scripts = new Dictionary2();
    }

    @Override
    public void read(FontStreamReader reader) {
        reader.seek(this.offset & 4294967295L);
        int scriptCount = reader.readUnsignedShort();
        Iterator iterator = this.readTagOffsetMap(scriptCount & '\uffff', reader).entryIterator();

        try {
            while (iterator.hasNext()) {
                KeyValuePair2 entry = (KeyValuePair2) iterator.next();
                // Entry offsets are relative to the start of this list; for example, a list at 100
                // with an entry offset of 30 gives 130.
                ScriptTable script = new ScriptTable((this.offset & 4294967295L) + (Long) entry.getValue(), (String) entry.getKey());
                this.scripts.addItem((String) entry.getKey(), TableBase2.readTable(script, reader));
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        // Throws when the number of loaded scripts differs from the count read from the header.
        if (this.scripts.size() != (scriptCount & '\uffff')) {
            throw new FontFormatException2("incorrect count of script tables");
        }
    }
}
