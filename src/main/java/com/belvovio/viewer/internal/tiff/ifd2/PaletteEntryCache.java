/*
 * Caches IFD entries keyed by tag id, each paired with a group number. Setters wrap single
 * rational or unsigned-short values in new entries. Getters return the first stored value, or null
 * or a default when the entry is absent, of another type or empty. Group -1 has a special meaning:
 * getEntries returns entries of every group, and setEntries clears the whole cache before storing.
 * Each tag holds at most one entry, and storing it again replaces the earlier one.
 */
package com.belvovio.viewer.internal.tiff.ifd2;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.imaging.library.core.graphics.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.tagvalue.RationalArrayValue;
import com.belvovio.viewer.internal.c.a.cd.g.tagvalue.UnsignedShortArrayValue;
import com.belvovio.viewer.internal.tiff2.IfdEntry;
import com.belvovio.viewer.internal.tiff2.Rational;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class PaletteEntryCache {
    private final Dictionary2<Integer, CacheEntry> entries = new Dictionary2<>();

    protected boolean hasEntry(int tagId) {
        return entries.containsKey(tagId);
    }

    /**
     * Returns entries in the order the dictionary's values iterate, filtered by group unless group
     * is -1.
     */
    protected IfdEntry[] getEntries(int group) {
        ItemList<IfdEntry> result = new ItemList();
        Iterator iterator = this.entries.getValues().iterator();

        try {
            while (iterator.hasNext()) {
                CacheEntry entry = (CacheEntry) iterator.next();
                if (group == -1 || entry.getKey() == group) {
                    result.addItem(entry.getEntry());
                }
            }
        } finally {
            // The iterator is disposed only when it implements Disposable.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return (IfdEntry[]) result.toArray(new IfdEntry[0]);
    }

    /**
     * For a specific group, existing entries are kept and only the given tags are replaced.
     */
    protected void setEntries(int group, IfdEntry[] value) {
        if (group == -1) {
            // After this clear, put cannot find an earlier group for a tag, so entries stored with
            // -1 get the tag's default group or 0.
            this.entries.clear();
        }

        if (value != null) {
            for (IfdEntry curValue : value) {
                CacheEntry.put(entries, curValue, group);
            }
        }

    }

    /**
     * Only the first rational is returned; a missing, non-rational or empty entry gives null.
     */
    protected Rational getRationalValue(int tagId) {
        Rational result = null;
        IfdEntry entry = this.getEntry(tagId);
        if (TypeHelper.isOfType(entry, RationalArrayValue.class)) {
            RationalArrayValue entryValue = (RationalArrayValue) entry;
            if (entryValue.getValues().length > 0) {
                result = entryValue.getValues()[0];
            }
        }

        return result;
    }

    protected void setRationalValue(int tagId, Rational value, int group) {
        RationalArrayValue valueEntry = new RationalArrayValue(tagId);
        valueEntry.setValues(new Rational[]{value});
        CacheEntry.put(entries, valueEntry, group);
    }

    /**
     * Only the first value is read; a missing, differently typed or empty entry yields
     * defaultValue.
     */
    protected int getIntValue(int tagId, int defaultValue) {
        int result = defaultValue;
        IfdEntry entry = this.getEntry(tagId);
        if (TypeHelper.isOfType(entry, UnsignedShortArrayValue.class)) {
            UnsignedShortArrayValue entryValue = (UnsignedShortArrayValue) entry;
            if (entryValue.getValues().length > 0) {
                result = entryValue.getValues()[0];
            }
        }

        return result;
    }

    /**
     * The value is stored without a range check as a one-element unsigned-short entry.
     */
    protected void setIntValue(int tagId, int value, int group) {
        UnsignedShortArrayValue valueEntry = new UnsignedShortArrayValue(tagId);
        valueEntry.setValues(new int[]{value});
        CacheEntry.put(entries, valueEntry, group);
    }

    protected IfdEntry getEntry(int tagId) {
        IfdEntry result = null;
        if (entries.containsKey(tagId)) {
            result = entries.get_Item(tagId).getEntry();
        }

        return result;
    }

    /**
     * Pairs a cached entry with its group; getKey returns the group, not the tag id.
     */
    private static class CacheEntry {
        private int group;
        private IfdEntry entry;

        public int getKey() {
            return this.group;
        }

        private void setKey(int value) {
            this.group = value;
        }

        public IfdEntry getEntry() {
            return this.entry;
        }

        private void setEntry(IfdEntry value) {
            this.entry = value;
        }

        public Object getValue() {
            Object value = null;
            if (this.getEntry() != null) {
                value = this.getEntry().getValue();
            }

            return value;
        }

        public static void put(Dictionary2<Integer, CacheEntry> entries, IfdEntry value, int group) {
            if (value == null) {
                throw new ArgumentNullException2("value");
            } else {
                // The tag id comes from the entry itself, so the dictionary key always matches the
                // entry's tag.
                int tagId = value.getTagId();
                int key = group;
                // -1: keep the group already stored for the tag, else use the tag's default group
                if (group == -1) {
                    if (entries.containsKey(tagId)) {
                        key = entries.get_Item(tagId).getKey();
                    } else if (EntryGroups.defaultGroups.containsKey(tagId)) {
                        key = EntryGroups.defaultGroups.get_Item(tagId);
                    } else {
                        key = 0;
                    }
                }

                CacheEntry entry = new CacheEntry();
                entry.setEntry(value);
                entry.setKey(key);
                // Overwrites any entry already stored for this tag, whatever its group.
                entries.set_Item(value.getTagId(), entry);
            }
        }

        @Override
        public String toString() {
            // Returns the entry's value cast to String, which starts from null when no entry is
            // set.
            return TypeHelper.castTo(this.getValue(), String.class);
        }
    }
}
