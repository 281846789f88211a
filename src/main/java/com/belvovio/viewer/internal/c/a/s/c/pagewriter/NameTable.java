package com.belvovio.viewer.internal.c.a.s.c.pagewriter;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

/**
 * Represents a generic name table
 */
public class NameTable {

    private ItemList<NameEntry> entries;

    public NameTable() {
        entries = new ItemList<NameEntry>();
    }

    /**
     * Adds a table entry.
     */
    public final void add(String name, int value) {
        this.addEntry(new NameEntry(name, value));
    }

    /**
     * Gets a value indicating whether a table entry with the given name exists.
     */
    public final boolean contains(String name) {
        return this.findEntry(name) != null;
    }

    private void addEntry(NameEntry entry) {
        entries.addItem(entry);
    }

    private void putValue(String name, int value) {
        NameEntry entry = this.findEntry(name);

        if (entry == null) {
            this.add(name, value);
        } else {
            entry.setValue(value);
        }
    }

    /**
     * Disposal sits in finally so it also runs on the early return.
     */
    private NameEntry findEntry(String name) {
        Iterator<NameEntry> enumerator = entries.iterator();
        try {
            while (enumerator.hasNext()) {
                NameEntry entry = enumerator.next();

                if (entry.matchesName(name)) {
                    return entry;
                }
            }

            return null;
        } finally {
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    /**
     * Gets the value of the table entry with the given name
     */
    public final int getValue(String name) {
        return this.findEntry(name).getValue();
    }

    /**
     * Sets the value of the table entry with the given name
     */
    public final void setValue(String name, int value) {
        this.putValue(name, value);
    }

    /**
     * Represents an entry in a name table
     */
    private static class NameEntry {

        private final String name;
        private int value;

        // cached hash code of the normalized name
        private int cachedHash = -1;

        /**
         * Creates a new name entry
         */
        public NameEntry(String name, int value) {
            this.value = value;

            this.name = name;

            this.cachedHash = StringUtil.normalizeName(name).hashCode();
        }

        /**
         * Gets the name of the entry
         */
        public final String getName() {
            return name;
        }

        /**
         * Gets the value of the entry
         */
        public final int getValue() {
            return value;
        }

        public final void setValue(int value) {
            this.value = value;
        }

        /**
         * Compares only hash codes of normalized names. Names whose normalized forms hash equally
         * count as the same entry.
         */
        public final boolean matchesName(String name) {
            return this.hashCode() == StringUtil.normalizeName(name).hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            // A null or non-NameEntry argument gives false.
            NameEntry entry = TypeUtil.cast(obj, NameEntry.class);

            if (ObjectUtils.referenceEquals(null, entry)) {
                return false;
            }

            if (ObjectUtils.referenceEquals(this, entry)) {
                return true;
            }

            return this.hashCode() == entry.hashCode();
        }

        @Override
        public int hashCode() {
            if (cachedHash == -1) {
                cachedHash = StringUtil.normalizeName(getName()).hashCode();
            }

            return cachedHash;
        }
    }
}
