/*
 * Parses a script table at its offset. The table holds a default language-system offset, a count,
 * and then tag/offset records, each offset relative to the table start. The default system and
 * each tagged system are read as IntArrayTable. A table named DFLT must have a default and no
 * tagged systems, and the number of systems read must equal the stored count. If either rule
 * fails, FontFormatException2 is thrown.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

/**
 * Script table holding a default language system and language systems by tag.
 */
public class ScriptTable extends NamedTable {
    /**
     *  Identifies the default language system for the script.
     */
    private IntArrayTable defaultLangSys = null;
    
    /**
     *  Language tags and their corresponding tables.
     */
    private Dictionary2<String, IntArrayTable> langSystems = new Dictionary2<String, IntArrayTable>();
    
    public ScriptTable(long offset, String name) {
        super(offset, name);
    }
    
    public final IntArrayTable getDefaultLangSys() {
        return defaultLangSys;
    }
    
    @Override
    public void read(FontStreamReader reader) {
        // The table offset is masked to an unsigned 32-bit position before seeking.
        reader.seek(offset & 0xffffffffL);
        
        final long defaultOffset = reader.readUnsignedShort() & 0xffff;
        final int langCount = reader.readUnsignedShort();
        
        if (StringUtil.equals(getName(), "DFLT")) {
            // DFLT rule: the default offset must be non-zero and the language count zero.
            if (defaultOffset == 0 || (langCount & 0xffff) != 0) {
                throw new FontFormatException2(
                        "Incorrect format for default script table");
            }
        }
        
        // Called right after the two header values are consumed and before any subtable is read.
        final Dictionary2<String, Long> langOffsets = readTagOffsetMap(langCount & 0xffff,
                reader);
        
        if (defaultOffset != 0) {
            // Offsets are relative to this table; for example, a table at 1000 with default offset
            // 6 reads its default system at 1006.
            defaultLangSys = TableBase2.readTable(
                    new IntArrayTable((offset & 0xffffffffL) + defaultOffset, "Default"), reader);
        }
        
        Iterator<KeyValuePair2<String, Long>> iterator = langOffsets.entryIterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2<String, Long> kv = iterator.next();
                langSystems.addItem(kv.getKey(), TableBase2.readTable(
                        new IntArrayTable((offset & 0xffffffffL) + kv.getValue().longValue(), kv.getKey()), reader));
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, even if reading a
            // subtable throws.
            if (TypeUtil.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        
        // Checked after all tables are read: the dictionary size must equal the declared count.
        if (langSystems.size() != (langCount & 0xffff)) {
            throw new FontFormatException2("incorrect count of language system tables");
        }
    }
    
}
