/*
 * Keeps an ordered list of name and integer pairs, where lookups compare hash codes of normalized
 * names. add appends unconditionally, so repeated names can coexist, while put updates the first
 * matching entry or appends when none matches; remove and getValue also act on the first match.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.Internal;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class MetadataSettings {
    private GenericList<NameValue> entries = new GenericList<>();

    public void add(String name, int value) {
        addEntry(new NameValue(name, value));
    }

    public void remove(String name) {
        NameValue entry = findEntry(name);
        if (entry != null)
            entries.removeItem(entry);
    }

    public boolean contains(String name) {
        return findEntry(name) != null;
    }

    private void addEntry(NameValue entry) {
        entries.addItem(entry);
    }

    private void upsert(String name, int value) {
        NameValue entry = findEntry(name);
        if (entry == null)
            add(name, value);
        else
            entry.setValue(value);
    }

    private NameValue findEntry(String name) {
        for (NameValue entry : entries) {
            if (entry.matches(name))
                return entry;
        }

        return null;
    }

    /**
     * The name must be present: a missing name makes findEntry return null and this call throws
     * NullPointerException, so check contains first.
     */
    public int getValue(String name) {
        return findEntry(name).getValue();
    }

    public void put(String name, int value) {
        upsert(name, value);
    }

    /**
     * Copies the entries, in list order, into array starting at index.
     */
    @Internal

    public void copyTo(ArrayUtil array, int index) {
        entries.copyTo(array, index);
    }

    public int size() {
        return entries.size();
    }

    /**
     * An entry caches the hash code of its normalized name at construction; matches and equals
     * compare only that cached value, so two entries whose names normalize alike are treated as
     * the same.
     */
    private static class NameValue {
        private final String name;

        /**
         * The initial -1 is always overwritten by the constructor before the entry can be used.
         */
        private int hash = -1;

        private int value;

        public NameValue(String name, int value) {
            this.value = value;
            this.name = name;
            this.hash = StringHelper.normalize(name).hashCode();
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

        public boolean matches(String name) {
            return hash == StringHelper.normalize(name).hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            NameValue other = TypeHelper.tryCast(obj, NameValue.class);
            if (ObjectHelper.referenceEquals(null, other))
                return false;

            if (ObjectHelper.referenceEquals(this, other))
                return true;

            return hash == other.hashCode();
        }

        @Override
        public int hashCode() {
            return hash;
        }
    }
}
