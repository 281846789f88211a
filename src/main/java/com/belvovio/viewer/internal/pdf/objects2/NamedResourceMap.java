/*
 * Holds named entries in a list and finds them by a linear scan that compares normalized-name
 * hashes. Count, iteration and copying are exposed through Collection2 and delegate to the list.
 * The scan disposes its iterator whenever the iterator is Disposable, on every return path.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.core.imaging.rendering.common.collections.Collection2;
import com.belvovio.viewer.internal.core.imaging.rendering.common.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.core.imaging.rendering.common.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class NamedResourceMap implements Collection2 {

    private ItemList<NamedEntry> entries = new ItemList<>();

    public boolean contains(String name) {
        return findEntry(name) != null;
    }

    /**
     * Returns the first matching entry, or null once the list is exhausted, which includes an
     * empty list.
     */
    private NamedEntry findEntry(String name) {
        Iterator entryIterator = entries.iterator();
        try {
            NamedEntry entry;
            do {
                if (!entryIterator.hasNext()) {
                    return null;
                }
                entry = (NamedEntry) entryIterator.next();
            }
            while (!entry.matchesName(name));

            return entry;
        } finally {
            if (TypeHelper.as(entryIterator, Disposable.class) != null)
                ((Disposable) entryIterator).dispose();
        }
    }

    /**
     * Requires an entry matching name, because findEntry returns null when there is no match.
     */
    public int getIndexOf(String name) {
        return findEntry(name).getIndex();
    }

    @Override
    public Enumerator iterator() {
        return entries.iterator();
    }

    @Override
    public void copyTo(ArrayUtils2 array, int index) {
        entries.copyTo(array, index);
    }

    @Override
    public int size() {
        return entries.size();
    }

    @Override
    public Object getSyncRoot() {
        return entries.getSyncRoot();
    }

    private static class NamedEntry {
        private int index;
        private String key;
        private int hashCode = -1;

        public int getIndex() {
            return index;
        }

        /**
         * Matching compares hash codes of the normalized names, so names that are equal after
         * Strings.normalize match each other.
         */
        public boolean matchesName(String key) {
            return hashCode() == Strings.normalize(key).hashCode();
        }

        /**
         * Equality follows the same hash rule; a null argument or one that is not a NamedEntry
         * gives false.
         */
        @Override
        public boolean equals(Object obj) {
            NamedEntry value = TypeHelper.as(obj, NamedEntry.class);
            if (DelegateUtils.areSame(null, value))
                return false;

            if (DelegateUtils.areSame(this, value))
                return true;

            return hashCode() == value.hashCode();
        }

        /**
         * Computes the normalized key's hash on the first call and caches it, with -1 meaning not
         * yet computed; a key whose hash is -1 is therefore recomputed on every call.
         */
        @Override
        public int hashCode() {
            if (this.hashCode == -1) {
                hashCode = Strings.normalize(this.key).hashCode();
            }
            return hashCode;
        }
    }
}
