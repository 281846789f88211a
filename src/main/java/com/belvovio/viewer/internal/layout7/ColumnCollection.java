/*
 * An ordered, iterable list of non-null ColumnDefinition entries that can also be rebuilt into a
 * fixed 30-slot layout. sortByBuiltInIndex maps each column's format through
 * MailMergeNames.contactFieldIndex to a slot. It fills the empty slots with default columns, then
 * clears the list and re-adds all 30 in slot order.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class ColumnCollection implements Iterable<ColumnDefinition> {

    private ArrayList<ColumnDefinition> items = new ArrayList<ColumnDefinition>();

    public int getCount()
    {
        return items.size();
    }

    @Override
    public Iterator<ColumnDefinition> iterator() {
        return items.iterator();
    }

    public int add(ColumnDefinition value)
    {
        ArchiveUtil.checkNotNull(value, "value");
        ListUtil.add(items, value);
        // The size minus one is the index of the element just added, for example 0 after the first
        // add.
        return items.size() - 1;
    }

    public void clear()
    {
        items.clear();
    }

    // Puts each column at its built-in index and fills the gaps with empty columns.
    final void sortByBuiltInIndex()
    {
        if (getCount() == 0)
            return;

        // This local array shadows the items field; clear and add below still work on the field.
        // Each index from contactFieldIndex must be -1 or in 0..29, or the store throws
        // ArrayIndexOutOfBoundsException.
        ColumnDefinition[] items = new ColumnDefinition[30];

        for (ColumnDefinition column : this)
        {
            // Columns of type 1 are skipped. That is the default type of a new ColumnDefinition,
            // so only columns whose type was changed keep their place.
            if (column.getType() != 1)
            {
                int index = MailMergeNames.contactFieldIndex(column.getFormat());
                if (index != -1)
                {
                    // If two columns map to the same slot, the later one in iteration order
                    // overwrites the earlier one and is dropped from the result.
                    items[index] = column;
                }
            }
        }

        for (int index = 0; index < items.length; index += 1)
        {
            if (items[index] == null)
            {
                items[index] = new ColumnDefinition();
            }
        }

        // Clearing only happens after the array is complete, so a non-empty collection always ends
        // with exactly 30 entries; an empty collection returned early and stays empty.
        this.clear();

        for (int index = 0; index < items.length; index += 1)
        {
            this.add(items[index]);
        }
    }
}
