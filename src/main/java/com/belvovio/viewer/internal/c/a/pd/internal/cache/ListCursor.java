/*
 * Bidirectional cursor that edits a GenericList in place. index is the gap before the element next
 * would return. lastReturned records the slot last returned by next or previous so remove and set
 * can target it. When it is -1, remove throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class ListCursor<T> implements Enumerator<T>, Cursor<T> {
    private GenericList<T> list;
    private int index = 0;
    private int lastReturned = -1;

    public ListCursor(GenericList<T> list) {
        this.list = list;
    }

    public ListCursor(GenericList<T> list, int index) {
        this.list = list;
        this.index = index;
    }

    public void remove() {

        if (lastReturned >= 0) {
            list.removeAt(lastReturned);
            // After next, the removed slot is index-1, so index shifts back; after previous it
            // equals index and stays. For example, on [a, b, c], two next calls then remove
            // deletes b and leave index 1.
            if (lastReturned < index) {
                index--;
            }
            lastReturned = -1;
        } else {
            throw new InvalidOperationException2();
        }
    }

    public void set(T o) {
        // Replaces the element last returned by next or previous.
        list.set_Item(lastReturned, o);
    }

    public void add(T o) {

    	// Inserts before the element next would return and steps past it, so next does not return
    	// the inserted item. lastReturned is left unchanged.
    	list.insertItem(index++, o);
    }


    public boolean hasNext() {
        return list != null && index < list.size();
    }

    public T next() {
        if (index < list.size()) {
            lastReturned = index;
            return list.get_Item(index++);
        }
        throw new InvalidOperationException2();
    }

    public boolean hasPrevious() {
        return index > 0;
    }

    public T previous() {
        if (index > 0) {
            lastReturned = index - 1;
            return list.get_Item(--index);
        }
        throw new InvalidOperationException2();
    }

    public int nextIndex() {
        return index;
    }

    public int previousIndex() {
        return index - 1;
    }
}
