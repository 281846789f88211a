/*
 * Wraps an IndexedList of EntryInfo so it can be used through the TransitionCapable list methods
 * add, get, set and iterator, each of which delegates to a typed method here. findEntry looks an
 * entry up by a number, which it matches against entry names; EntryInfo fills each name from a
 * section key.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.core.model.layout6.base.arrays.StringOps;
import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Comparator;
import java.util.Iterator;

public class EntryInfoList extends TransitionCapable {
    private final IndexedList<EntryInfo> items;

    EntryInfoList() {
        this.items = new VersionedList<EntryInfo>();
    }

    /**
     * Stores the given list as is, without copying, so changes made through either reference show
     * in both.
     */
    EntryInfoList(IndexedList<EntryInfo> items) {
        this.items = items;
    }

    /**
     * Any exception from the backing list is swallowed and reported as false, so callers must
     * check the result to know whether the entry was stored.
     */
    public boolean addEntry(EntryInfo entry) {
        try {
            this.items.addItem(entry);
        } catch (Exception ignored) {
            return false;
        }
        return true;
    }

    /**
     * Formats the key with IntFormatter and returns the first entry whose name equals that text.
     * Returns null when no entry matches or the list is empty.
     */
    final EntryInfo findEntry(int key) {
        String searchKey = IntFormatter.format(key);
        Iterator iterator = this.items.getEnumerator();
        try {
            while (iterator.hasNext()) {
                EntryInfo entryInfo = (EntryInfo) iterator.next();
                if (StringOps.areEqual(entryInfo.getName(), searchKey)) {
                    return entryInfo;
                }
            }
        } finally {
            // Also runs on the early return from inside the loop.
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }

        return null;
    }

    public EntryInfo entryAt(int index) {
        return this.items.getAt(index);
    }

    EntryInfo entryAtInternal(int index) {
        return entryAt(index);
    }

    @Override
    public Iterator<EntryInfo> iterator() {
        return this.items.getEnumerator();
    }

    /**
     * Returns the entry that was at index before the replacement, which is what set passes on to
     * its caller.
     */
    public EntryInfo replaceEntry(int index, EntryInfo value) {
        EntryInfo oldValue = this.items.getAt(index);
        this.items.setAt(index, value);
        return oldValue;
    }

    @Override
    public int size() {
        return this.items.size();
    }

    @Override
    public void sort(Comparator comparator) {
        super.sort(comparator);
    }

    /**
     * Overrides the base's index accessor through entryAtInternal, which reads the same list as
     * get.
     */
    @Override
    Object getItemAt(int index) {
        return entryAtInternal(index);
    }

    @Override
    public Object set(int index, Object o) {
        return replaceEntry(index, (EntryInfo) o);
    }

    @Override
    public Object get(int index) {
        return entryAt(index);
    }

    @Override
    public boolean add(Object o) {
        return addEntry((EntryInfo) o);
    }
}
