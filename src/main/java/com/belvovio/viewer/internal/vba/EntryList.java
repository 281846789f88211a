/*
 * Record holding a sequence of EntryRecord items that share one code page. read keeps parsing
 * entries until the next unsigned 16-bit id is 0x0F, and write emits them back in list order, so
 * the list round-trips.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

public class EntryList extends Record
{
    private final int codePage;
    private ItemList<EntryRecord> entries = new ItemList<>();

    EntryList(int codePage)
    {
        this.codePage = codePage;
    }

    @Override
    void read(BinaryReader reader)
    {
        // Masking keeps the comparison unsigned; any id other than 0x0F starts a new entry, and
        // EntryRecord throws ImageFormatException for ids it does not know.
        while ((RecordReaders.peekUnsignedShort(reader) & 0xFFFF) != 0x0F)
        {
            EntryRecord entry = new EntryRecord(codePage);
            entry.read(reader);
            entries.addItem(entry);
        }
    }

    @Override
    void write(RecordWriter writer)
    {
        Iterator<EntryRecord> iterator = entries.createIterator();
        try
        {
            while (iterator.hasNext())
            {
                EntryRecord entity = iterator.next();
                entity.write(writer);
            }
        }
        finally
        {
            // The iterator is disposed only when it implements Disposable, and the finally block
            // does this even if a write throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }
    }

    public final ItemList<EntryRecord> getEntries()
    {
        return entries;
    }
}
