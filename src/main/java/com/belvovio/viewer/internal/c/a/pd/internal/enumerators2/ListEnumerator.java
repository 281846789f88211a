/*
 * Copies every element of a GenericIterable into an internal list when it is constructed, then
 * walks that list forward by index as an ObjectEnumerator. Because the copy is taken up front,
 * later changes to the source are not seen. Removal is always refused.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enumerators2;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericIterable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

import java.util.Iterator;

public class ListEnumerator<T> implements ObjectEnumerator {
    private IGenericList<T> items = new GenericList<T>();
    /**
     * Position of the last returned element; -1 means next() has not been called yet, so the first
     * call returns index 0.
     */
    private int index = -1;

    public ListEnumerator(GenericIterable<T> items) {
        Iterator<T> iterator = items.iterator();

        try {
            while (iterator.hasNext()) {
                T item = iterator.next();
                this.items.addItem(item);
            }
        } finally {
            // This runs in finally, so a Disposable iterator is released even when iteration
            // throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public boolean hasNext() {
        if (items.size() == 0) {
            return false;
        }

        return index + 1 < items.size();
    }

    @Override
    public Object next() {
        // Past the end, and on an empty list, next() throws instead of returning null.
        if (hasNext()) {
            return items.get_Item(++index);
        } else {
            throw new InvalidOperationException2();
        }
    }

    @Override
    public void remove() {
        throw new NotSupportedException4();
    }
}
