/*
 * Holds the ordered string choices of a dropdown form field, capped at 25 entries. add appends
 * through insert, so the cap and the null check apply on every insertion path, including the copy
 * handed out by next.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.model.words.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class DropDownItems implements Nestable, Iterable<String>
{
    DropDownItems()
    {
    }

    public int getCount()
    {
        return this.items.size();
    }

    public String get(int index)
    {
        return items.get(index);
    }

    public void set(int index, String value)
    {
        items.set(index, value);
    }

    @Override
    public Iterator<String> iterator()
    {
        return items.iterator();
    }

    public int add(String value)
    {
        // The current count is both the insertion point and the returned index: adding to a list
        // of 3 items puts the value at index 3 and returns 3.
        int num = this.getCount();
        this.insert(num, value);
        return num;
    }

    public void insert(int index, String value)
    {
        ArchiveUtil.checkNotNull(value, "value");
        // The cap is checked before inserting, so with 25 items any further insert throws
        // IllegalStateException.
        if (this.getCount() >= MaxItemsCount)
            throw new IllegalStateException(StringUtil.format(
                    "There can be a maximum of {0} items in a dropdown form field.", MaxItemsCount));
        items.add(index, value);
    }

    public void clear()
    {
        items.clear();
    }

    private ArrayList<String> items = new ArrayList<>();

    private DropDownItems copy()
    {
        DropDownItems dropDownItems = new DropDownItems();
        for (String item : this)
        {
            dropDownItems.add(item);
        }
        return dropDownItems;
    }

    private static final int MaxItemsCount = 25;

    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public boolean isEmpty8()
    {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public Nestable next()
    {
        // Returns a new instance filled with the same strings in the same order.
        return copy();
    }
}
