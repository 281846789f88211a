/*
 * Holds font descriptors in a sorted dictionary in which each descriptor is both key and value,
 * ordered by family name and then style name under the caller's string comparator. putEntry, also
 * reached through addItem, stores a new descriptor when no entry with the same family and style
 * exists, or when the existing one reports itself replaceable; otherwise the existing entry stays.
 * Clearing, removal, membership tests and copying throw NotSupportedException2, so only adding,
 * counting and iterating work.
 */
package com.belvovio.viewer.internal.units;

import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyCollection;
import com.belvovio.viewer.internal.core.engine.system.connector.collections.SortedDictionary1;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.core.engine.system.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.c.FontDescriptor;

import java.util.Comparator;
import java.util.Iterator;

public class SortedStringTable implements KeyCollection {
    /**
     * Because of the key comparer, two descriptors with equal family and style names occupy one
     * slot.
     */
    private final SortedDictionary1<FontDescriptor, FontDescriptor> sortedEntries;

    public SortedStringTable(Comparator<String> keyComparer) {
        this.sortedEntries = new SortedDictionary1<FontDescriptor, FontDescriptor>(new KeyPairComparer(keyComparer));
    }

    @Override
    public final EntryCollection<FontDescriptor> getEnumerator() {
        return this.sortedEntries.getEntryCollection().getEnumerator();
    }

    public final void putEntry(FontDescriptor newEntry) {
        FontDescriptor[] existingEntry = new FontDescriptor[]{null};
        // Short-circuit evaluation reads existingEntry[0] only after a successful lookup, so a
        // miss never dereferences the null placeholder.
        boolean replace = !this.sortedEntries.tryGetValue(newEntry, existingEntry) || existingEntry[0].isReplaceable();
        if (replace) {
            this.sortedEntries.set_Item(newEntry, newEntry);
        }
    }

    @Override
    public final void clear() {
        throw new NotSupportedException2();
    }

    public final boolean hasEntry(FontDescriptor entry) {
        throw new NotSupportedException2();
    }

    public final void copyEntries(FontDescriptor[] array, int arrayIndex) {
        throw new NotSupportedException2();
    }

    public final boolean removeEntry(FontDescriptor entry) {
        throw new NotSupportedException2();
    }

    @Override
    public final int size() {
        return this.sortedEntries.size();
    }

    @Override
    public boolean removeItem(Object item) {
        FontDescriptor entry = (FontDescriptor) item;
        return this.removeEntry(entry);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        this.copyEntries((FontDescriptor[]) array, arrayIndex);
    }

    /**
     * Routes to hasEntry, so membership tests throw NotSupportedException2.
     */
    @Override
    public boolean containsItem(Object item) {
        FontDescriptor entry = (FontDescriptor) item;
        return this.hasEntry(entry);
    }

    @Override
    public void addItem(Object item) {
        FontDescriptor entry = (FontDescriptor) item;
        this.putEntry(entry);
    }

    @Override
    public ItemCollection getNonGenericEnumerator() {
        return this.getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return this.getEnumerator();
    }

    /**
     * Orders descriptors by family name and breaks ties by style name, both through the wrapped
     * string comparator. Example: two descriptors with the same family compare by style alone.
     */
    private static class KeyPairComparer implements Comparator {
        private final Comparator<String> comparer;

        public KeyPairComparer(Comparator<String> comparer) {
            this.comparer = comparer;
        }

        public final int compareEntries(FontDescriptor o1, FontDescriptor o2) {
            int sy = this.comparer.compare(o1.getFamilyName(), o2.getFamilyName());
            if (sy != 0) {
                return sy;
            } else {
                int style2 = this.comparer.compare(o1.getStyleName(), o2.getStyleName());
                return style2;
            }
        }

        @Override
        public int compare(Object x, Object y) {
            // Any argument that is not a FontDescriptor fails the cast with ClassCastException.
            FontDescriptor o1 = (FontDescriptor) x;
            FontDescriptor o2 = (FontDescriptor) y;
            return this.compareEntries(o1, o2);
        }
    }
}
