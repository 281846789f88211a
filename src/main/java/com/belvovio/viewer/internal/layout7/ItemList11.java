package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps Counter2 values in an ArrayList in the order added. add appends through ListUtil, while
 * iterator, size and get read the list directly, so get throws on an index out of range.
 */
final class ItemList11 implements Iterable<Counter2>
{
    private ArrayList<Counter2> items = new ArrayList<>();

    final void add(Counter2 counter)
    {
        ListUtil.append(items, counter);
    }

    @Override
    public final Iterator<Counter2> iterator()
    {
        return items.iterator();
    }

    final int size()
    {
        return items.size();
    }

    final Counter2 get(int i)
    {
        return items.get(i);
    }
}
