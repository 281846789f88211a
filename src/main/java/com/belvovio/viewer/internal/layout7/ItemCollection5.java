/*
 * Provides an abstract, growable list that rejects null items. Count and iteration read the
 * backing ArrayList directly.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.api.document.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class ItemCollection5<T> implements Iterable<T> {
    private ArrayList<T> items;

    public ItemCollection5() {
        items = new ArrayList<T>();
    }

    public int getCount() {
        return items.size();
    }

    /**
     * The null check runs before ListUtil.add, so a null item never reaches the list.
     */
    public void add(T item) {
        if (item == null) {
            throw new NullPointerException("Value cannot be null.\r\nParameter name: item");
        }
        ListUtil.add(items, item);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
