/*
 * Copies every element of a KeyCollection into an internal list at construction and then hands
 * them out one at a time through the Enumerator contract, so later changes to the source do not
 * show in an enumeration already built.
 */
package com.belvovio.viewer.internal.core.api.system.common.enumeration;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyCollection;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.api.system.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

public class ItemEnumerator implements Enumerator {

    private ItemList<Object> items = new ItemList<Object>();
    /**
     * Starts at -1, before the first element; next pre-increments it, so a list of two items
     * yields indices 0 then 1, after which hasNext finds 2 < 2 false.
     */
    private int index = -1;

    public ItemEnumerator(KeyCollection source) {
        final Iterator enumerator = source.iterator();

        try {
            while (enumerator.hasNext()) {
                final Object item = enumerator.next();
                items.addItem(item);
            }
        } finally {
            // Runs even when iteration throws, so an iterator that is Disposable is released
            // either way.
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    @Override
    public final boolean hasNext() {
        if (items.size() == 0) {
            return false;
        }

        return (index + 1) < items.size();
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            return items.get_Item(++index);
        }

        // Reached when the list is exhausted or empty; callers should test hasNext first.
        throw new ImageFormatException();
    }
}
