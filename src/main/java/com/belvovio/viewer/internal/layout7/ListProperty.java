/*
 * Holds an ordered list of arbitrary items for a comparable value, together with a joined text
 * built from the string items. setItem is the only mutator here: it writes into the list, feeds
 * each non-empty string into joinedText and then calls notifyChanged. copyDetached gives the copy
 * its own list, so later writes on either side stay separate. getStringValue returns the joined
 * text, not the list.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

import java.util.ArrayList;

abstract class ListProperty extends ComparableValue
{
    private ArrayList<Object> items;
    private String joinedText;

    protected ListProperty(int type, int priority)
    {
        super(type, priority);
        items = new ArrayList<Object>();
    }

    @Override
    final ComparableValue copyDetached()
    {
        ListProperty v = (ListProperty)super.copyDetached();
        // The copy gets a new list holding the same item references; setItem on one object does
        // not change the other's list.
        v.items = new ArrayList<Object>();
        for (Object item : items)
        {
            ListUtil.add(v.items, item);
        }
        return v;
    }

    final void setItem(Object value, int index)
    {
        // A negative index appends. For example, index 3 on a two-item list adds two nulls, giving
        // size 4, and then sets position 3.
        if (index >= 0)
        {
            // pad with nulls so that the requested index exists
            while (items.size() <= index)
            {
                ListUtil.add(items, null);
            }
            items.set(index, value);
        }
        else
        {
            ListUtil.add(items, value);
        }
        // Only non-empty strings reach joinedText; nulls, empty strings and other item types leave
        // it as it was.
        String s = ArchiveUtil.cast(value, String.class);
        if (StringUtil.isNullOrEmpty(s) == false)
        {
            joinedText = StringUtil.join(s, Defaults.SEPARATOR, joinedText);
        }
        notifyChanged();
    }

    final ArrayList<Object> getItems()
    {
        return items;
    }

    @Override
    final int getItemCount()
    {
        return items.size();
    }

    @Override
    String getStringValue()
    {
        return joinedText;
    }
}
