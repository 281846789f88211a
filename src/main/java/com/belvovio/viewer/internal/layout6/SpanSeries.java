/*
 * Keeps a series of spans as a last span stored apart from an item list; the list is created only
 * on the first getItems call, as a VersionedList built with 1. getCount reports 0 without creating
 * the list.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.system.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;

abstract class SpanSeries<T extends SpanBase> {
    private T last;
    private IndexedList<T> items;

    // #region Получатель
    public final T getLast() {
        return this.last;
    }

    protected final void setLast(T span) {
        this.last = span;
    }
    // #endregion

    final int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    final IndexedList<T> getItems() {
        IndexedList list = this.items;
        if (list == null) {
            list = new VersionedList<T>(1);
            this.items = list;
        }

        return list;
    }
}
