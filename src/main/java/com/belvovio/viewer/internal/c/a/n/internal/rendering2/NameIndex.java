/*
 * Looks up names by the hash of their normalized form in a list of entries, each of which carries
 * an index. contains reports whether any entry matches, and indexOf returns the index of the first
 * entry that matches.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.converters.pdf.engine.system.collections.Generic.List;

public class NameIndex {

    private List<HashEntry> entries = new List<HashEntry>();

    public boolean contains(String name) {
        return findEntry(name) != null;
    }

    /**
     * Linear scan in list order, so when several entries share a hash the earlier one is returned.
     */
    private HashEntry findEntry(String name) {
        for (HashEntry entry : entries) {
            if (entry.matches(name)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Throws NullPointerException when no entry matches, so check contains first.
     */
    public int indexOf(String name) {
        return findEntry(name).getIndex();
    }

    private static class HashEntry {
        private int index;
        private int hash;

        public int getIndex() {
            return this.index;
        }

        /**
         * Only the hash is stored, so matching compares it with the hashCode of the normalized
         * name.
         */
        public boolean matches(String name) {
            return this.hash == StringUtils.normalize(name).hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            HashEntry entry = TypeCast.cast(obj, HashEntry.class);
            if (ObjectUtils.referenceEquals(null, entry)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, entry)) {
                return true;
            }
            // Entries are equal when their hashes are equal; the index plays no part.
            return this.hash == entry.hashCode();
        }

        @Override
        public int hashCode() {
            return this.hash;
        }
    }
}
