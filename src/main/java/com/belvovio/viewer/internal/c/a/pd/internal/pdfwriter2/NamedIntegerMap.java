/*
 * Stores name-to-integer pairs in an insertion-ordered list and finds them by a linear scan. Names
 * match when the hash codes of their normalized keys are equal; the strings themselves are not
 * compared. put always appends, even for a name already present, while set updates the first match
 * or appends when there is none. Lookups and set act on the earliest matching entry, and remove
 * drops at most one entry per call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.CollectionView;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ListView;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

public class NamedIntegerMap implements CollectionView {
    private GenericList<Entry> entries;

    public NamedIntegerMap() {
        this.entries = new GenericList<Entry>();
    }

    /**
     * No duplicate check: putting "a" twice leaves two entries, and get then returns the first
     * value.
     */
    public void put(String name, int value) {
        addEntry(new Entry(name, value));
    }

    public void remove(String name) {
        Entry entry = findEntry(name);
        if (entry != null)
            this.entries.removeItem(entry);
    }

    public boolean containsKey(String name) {
        return findEntry(name) != null;
    }

    private void addEntry(Entry item) {
        this.entries.addItem(item);
    }

    private void upsert(String key, int value) {
        Entry entry = findEntry(key);
        if (entry == null) {
            put(key, value);
            return;
        }

        entry.setValue(value);
    }

    private Entry findEntry(String name) {
        // The finally block disposes the iterator when it is Disposable, on both the found and the
        // not-found returns.
        Iterator iterator = this.entries.iterator();
        try {
            while (iterator.hasNext()) {
                Entry entry = (Entry) iterator.next();
                if (entry.matchesName(name))
                    return entry;
            }
            return null;
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    public int get(String name) {
        Entry entry = findEntry(name);
        // A missing name yields 0, which cannot be told apart from a stored 0; containsKey
        // distinguishes the two.
        return (entry != null) ? entry.getValue() : 0;
    }

    public void set(String name, int value) {
        upsert(name, value);
    }

    private static class Entry {
        private final String name;
        private int value;
        /**
         * Cached normalized-key hash; -1 means not yet computed, so a key whose real hash is -1 is
         * recomputed on every call.
         */
        private int hash;

        public Entry(String name, int value) {
            this.hash = -1;
            setValue(value);
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public boolean matchesName(String name) {
            // Normalizes the argument on every call and compares only its hash code with the
            // cached one.
            return hashCode() == StringHelper.normalizeKey(name).hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            Entry other = TypeHelper.tryCast(obj, Entry.class);
            if (ObjectHelper.referenceEquals(null, other))
                return false;
            if (ObjectHelper.referenceEquals(this, other))
                return true;

            // Two entries are equal when their normalized-name hashes match; their values are
            // ignored.
            return this.hashCode() == other.hashCode();
        }

        @Override
        public int hashCode() {
            if (this.hash == -1) {
                this.hash = StringHelper.normalizeKey(getName()).hashCode();
            }

            return this.hash;
        }
    }

    /**
     * The iterator yields Entry objects, not bare names or values.
     */
    @Override
    public ElementIterator iterator() {
        return this.entries.iterator();
    }

    /**
     * This member and the two below delegate to the entries list through its ListView interface.
     */
    @Override
    public void copyTo(ArrayUtil array, int arrayIndex) {
        ((ListView) this.entries).copyTo(array, arrayIndex);
    }

    @Override
    public int size() {
        return this.entries.size();
    }

    @Override
    public Object getSyncRoot() {
        return ((ListView) this.entries).getSyncRoot();
    }

    @Override
    public boolean isSynchronized() {
        return ((ListView) this.entries).isSynchronized();
    }
}
