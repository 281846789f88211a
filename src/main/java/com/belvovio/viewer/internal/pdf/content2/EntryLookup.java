/*
 * Answers name lookups against a list of entries that each hold an index and a stored name hash. A
 * name matches an entry when the hash of its upper-cased form equals that stored hash, so names
 * differing only in letter case resolve to the same entry. Lookups scan the list in order and stop
 * at the first match.
 */
package com.belvovio.viewer.internal.pdf.content2;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.api.tools.base.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class EntryLookup
{
    private VersionedList<HashEntry> entries = new VersionedList<HashEntry>();

    public boolean containsName(String name)
    {
        return this.findEntry(name) != null;
    }

    /**
     * Linear scan: the first matching entry wins, and null means no entry matched.
     */
    private HashEntry findEntry(final String name)
    {
        for (HashEntry e : this.entries)
        {
            if (e.hashMatches(name))
                return e;
        }

        return null;
    }

    /**
     * Call containsName first: for an unknown name findEntry returns null and getIndex cannot be
     * called on it.
     */
    public int indexOfName(final String name)
    {
        return this.findEntry(name).getIndex();
    }

    private static class HashEntry
    {
        private int index;
        private int nameHash;
        public int getIndex() {return index;}

        public boolean hashMatches(final String name)
        {
            // Only hash codes are compared, after upper-casing, so "abc" and "ABC" both match an
            // entry built from either.
            return this.nameHash == StringHelper.toUpper(name).hashCode();
        }

        @Override
        public boolean equals(Object obj)
        {
            EntryLookup.HashEntry other = TypeHelper.coerce(obj, EntryLookup.HashEntry.class);
            if (ObjectUtils.referenceEquals(null, other)) return false;
            if (ObjectUtils.referenceEquals(this, other)) return true;
            // Because hashCode returns nameHash, two entries are equal exactly when their stored
            // name hashes are equal; the index plays no part.
            return this.nameHash == other.hashCode();
        }

        @Override
        public int hashCode()
        {
            return nameHash;
        }
    }
}
