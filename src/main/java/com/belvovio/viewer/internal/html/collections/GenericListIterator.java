/*
 * Walks an indexed list from its last item to its first: hasNext moves the index down before next
 * reads it.
 */
package com.belvovio.viewer.internal.html.collections;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

public class GenericListIterator<T> implements Enumerator<T> {


    private IGenericList<T> list;
    private int index;

    public GenericListIterator(final IGenericList<T> list) {

        this.list = list;
        // Starting at size puts the index one past the end, so next must follow a successful
        // hasNext; for a list of size 3 the items are read at 2, 1 and 0.
        this.index = list.size();
    }


    @Override
    public void dispose() {
        // Once the list is nulled, reset or next would throw NullPointerException.
        list = null;
    }

    @Override
    public boolean hasNext() {
        if (index > 0) {
            index--;
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void reset() {
        index = list.size();
    }

    @Override
    public T next() {
        return list.get_Item(index);
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }



}
