/*
 * Record of type 4002 whose body is a plain run of 6-byte TimedEntry items held in an ItemList.
 * Reading splits the header length into entries, writing emits each entry in list order, and the
 * reported size is six bytes per entry.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

import java.util.Iterator;

public class EntryListRecord extends EscherAtom {
    private ItemList<TimedEntry> entries = new ItemList<>();

    public EntryListRecord(RecordSet recordSet) {
        super(recordSet);
        this.getHeader().setRecordType((int) 4002);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        // Each entry occupies 6 bytes.
        int remaining = this.getHeader().getLength();
        // Creates an entry only while at least 6 bytes remain; a length of 12 yields two entries.
        while (remaining > 5) {
            this.entries.addItem(new TimedEntry(reader));
            remaining -= 6;
        }
    }

    @Override
    public void writeBody(RecordWriter writer) {
        Iterator iterator = this.entries.iterator();
        try {
            while (iterator.hasNext()) {
                TimedEntry entry = (TimedEntry) iterator.next();
                entry.write(writer);
            }
        }
        finally {
            // Disposes the iterator, when it supports that, even if an entry's write throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public int getDataSize() {
        return this.entries.size() * 6;
    }

    public final ItemList<TimedEntry> getEntries() {
        return this.entries;
    }

    public final void setEntries(ItemList<TimedEntry> value) {
        this.entries = value;
    }

    /**
     * Treats a list replaced with null through setEntries the same as a list with no items.
     */
    public final boolean isEmpty() {
        if (this.entries == null) {
            return true;
        }
        if (this.entries.size() < 1) {
            return true;
        }
        return false;
    }
}
