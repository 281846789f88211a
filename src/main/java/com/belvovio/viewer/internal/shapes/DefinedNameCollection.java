/*
 * Keeps the ordered DefinedName2 entries of one StyleOptions table; each entry finds its own
 * position by searching this list. copyFrom appends copies of another collection's entries, and
 * updateFrom then revisits them pairwise by index, so updateFrom needs at least as many entries
 * here as in the source.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.StringUtils;
import com.belvovio.viewer.internal.shapes.runtime.system.collections.ListUtils;

public class DefinedNameCollection extends ItemList6<DefinedName2>
{
    private StyleOptions sheet;

    DefinedNameCollection(StyleOptions table)
    {
        sheet = table;
    }

    void insert(int index, DefinedName2 range)
    {
        items.add(index, range);
    }

    /**
     * Appends rather than replaces, so entries already present keep their indexes in front of the
     * copies.
     */
    void copyFrom(DefinedNameCollection v, CopyContext options)
    {
        for (int i = 0; i < v.getCount(); i++)
        {
            DefinedName2 range = v.getItem(i);
            DefinedName2 newRange = new DefinedName2(this);
            newRange.copyFrom(range, options);
            ListUtils.add(items, newRange);
        }
    }

    void updateFrom(DefinedNameCollection v, CopyContext options)
    {
        for (int i = 0; i < v.getCount(); i++)
        {
            DefinedName2 range = v.getItem(i);
            // Pairs entries by index, not by name; a shorter target list makes getItem fail.
            getItem(i).updateFrom(range, options);
        }
    }

    public DefinedName2 getItem(int index)
    {
        return items.get(index);
    }

    /**
     * Returns the first entry whose name matches under StringUtils.equalsText, or null.
     */
    public DefinedName2 findByName(String name)
    {
        for (DefinedName2 q : items)
        {
            if (StringUtils.equalsText(q.getName(), name))
            {
                return q;
            }
        }

        return null;
    }

    /**
     * Returns -1 for an empty collection; otherwise the largest stored ordinal, which the
     * DefinedName2 constructor keeps one above its argument.
     */
    int getMaxOrdinal()
    {
        int ordinal = -1;
        for (int i = 0; i < getCount(); i++)
        {
            if (ordinal < getItem(i).ordinal)
            {
                ordinal = getItem(i).ordinal;
            }
        }

        return ordinal;
    }

    void add(DefinedName2 range)
    {
        ListUtils.add(items, range);
    }

    StyleOptions getSheet()
    {
        return sheet;
    }

    @Override
    public Object get(int index)
    {
        return getItem(index);
    }
}
