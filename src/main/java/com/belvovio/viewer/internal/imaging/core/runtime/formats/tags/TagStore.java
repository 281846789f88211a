/*
 * Keeps a map of TIFF-style tag values keyed by each value's own tag number, where every stored
 * Entry also carries a second group tag used for filtering. All writes go through Entry.put, which
 * replaces any entry with the same key and, when given -1, keeps the existing group tag, falls
 * back to AntiDiagonalPaintContext.getTagDefaults(), or uses 0. The typed setters wrap a single
 * int, Rational or String in a tag value object before storing it, and the typed getters unwrap
 * the first element or return a default. getEntries and setEntries work on whole groups, with -1
 * meaning every entry.
 */
package com.belvovio.viewer.internal.imaging.core.runtime.formats.tags;

import com.belvovio.viewer.internal.imaging.core.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.decoder.Rational;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffTagEntry;
import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.tiff.values2.RationalArrayTagValue;
import com.belvovio.viewer.internal.tiff.values2.ShortArrayTagValue;
import com.belvovio.viewer.internal.tiff.values2.StringTagValue;

import java.util.Iterator;

public class TagStore
{

    /**
     * Pairs a stored tag value with the group tag that getEntries filters on; the map key is the
     * value's own tag, not this group tag.
     */
    private static class Entry
    {
        private int tag;

        public final int getTag()
        {
            return tag;
        }

        private void setTag(int value)
        {
            this.tag = value;
        }

        private TiffTagEntry value;

        public final TiffTagEntry getValue()
        {
            return this.value;
        }

        private void setValue(TiffTagEntry value)
        {
            this.value = value;
        }

        /**
         * Yields null when no tag value is set, and toString passes that null on to
         * TypeHelper.coerce.
         */
        public final Object getRawValue()
        {
            Object result = null;
            if (this.getValue() != null)
            {
                result = this.getValue().getValue();
            }
            return result;
        }

        public static void put(Dictionary2<Integer, Entry> entries, TiffTagEntry value, int tag)
        {
            if (value == null)
            {
                throw new ArgumentNullException3("value");
            }

            int valueTag = value.getTag();
            // With -1, put picks the group tag itself: if key 5 is already stored under group 2,
            // the replacement keeps group 2; otherwise the defaults table decides, and failing
            // that 0 is used.
            if (tag == -1)
            {
                if (entries.containsKey(valueTag))
                {
                    tag = entries.get_Item(valueTag).getTag();
                }
                else if (AntiDiagonalPaintContext.getTagDefaults().containsKey(valueTag))
                {
                    tag = (Integer) AntiDiagonalPaintContext.getTagDefaults().get_Item(valueTag);
                }
                else
                {
                    tag = 0;
                }
            }

            Entry entry = new Entry();
            entry.setValue(value);
            entry.setTag(tag);
            // Keyed by the value's own tag, so a second value with the same tag number replaces
            // the first instead of adding to it.
            entries.set_Item(value.getTag(), entry);
        }

        @Override
        public String toString()
        {
            return TypeHelper.coerce(getRawValue(), String.class);
        }
    }

    /**
     * The only state of the store; hasTag and getEntry look up by key, while getEntries scans
     * group tags.
     */
    private final Dictionary2<Integer, Entry> entries = new Dictionary2<Integer, Entry>();

    protected final boolean hasTag(int targetTag)
    {
        return entries.containsKey(targetTag);
    }

    /**
     * Filters by group tag, not by key, and -1 returns every stored value, in the order the map
     * yields its values.
     */
    protected final TiffTagEntry[] getEntries(int targetTag)
    {
        VersionedList<TiffTagEntry> result = new VersionedList<TiffTagEntry>();
        Iterator<Entry> tagEnumerator = entries.getValues().createIterator();
        try
        {
            while (tagEnumerator.hasNext())
            {
                Entry store = tagEnumerator.next();
                if (targetTag == -1 || store.getTag() == targetTag)
                {
                    result.addItem(store.getValue());
                }
            }
        }
        finally
        {
            // Releases the iterator when it is closeable, even if the scan throws.
            if (TypeHelper.isSpecialIterator(tagEnumerator, CloseableIterator.class))
            {
                ((CloseableIterator) tagEnumerator).dispose();
            }
        }
        return (TiffTagEntry[]) result.toArray(new TiffTagEntry[0]);
    }

    /**
     * With -1 the store is emptied first, so each item's group tag then comes from the defaults
     * table or 0; any other tag adds or replaces items under that group without removing its other
     * entries. A null array with -1 only clears, and a null item throws after the earlier items
     * are already stored.
     */
    protected final void setEntries(int tag, TiffTagEntry[] array)
    {
        if (tag == -1)
        {
            entries.clear();
        }
        if (array != null)
        {
            for (TiffTagEntry item : array)
            {
                Entry.put(entries, item, tag);
            }
        }
    }

    /**
     * Returns the first Rational when the entry under targetTag holds a non-empty rational array;
     * a missing key, another value type or an empty array gives null.
     */
    protected final Rational getObjectValue(int targetTag)
    {
        Rational result = null;
        TiffTagEntry tagValue = this.getEntry(targetTag);
        if (TypeHelper.isInstanceOf(tagValue, RationalArrayTagValue.class))
        {
            RationalArrayTagValue rationalArrayValue = (RationalArrayTagValue) tagValue;
            if (rationalArrayValue.getValues().length > 0)
            {
                result = rationalArrayValue.getValues()[0];
            }
        }
        return result;
    }

    /**
     * Stores value as a one-element rational array under key targetTag; tag is the group tag, and
     * Entry.put resolves -1.
     */
    protected final void setObjectTag(int targetTag, Rational value, int tag)
    {
        RationalArrayTagValue rationalTag = new RationalArrayTagValue(targetTag);
        rationalTag.setValues(new Rational[]{value});
        Entry.put(entries, rationalTag, tag);
    }

    protected final void setStringTag(int targetTag, String value, int tag)
    {
        StringTagValue valueTag = new StringTagValue(targetTag);
        valueTag.setValue(value);
        Entry.put(entries, valueTag, tag);
    }

    /**
     * Returns the first element of a short-array entry, else defaultValue: an entry holding {3, 4}
     * gives 3, and a string entry gives defaultValue.
     */
    protected final int getIntValue(int targetTag, int defaultValue)
    {
        int result = defaultValue;
        TiffTagEntry tagValue = this.getEntry(targetTag);
        if (TypeHelper.isInstanceOf(tagValue, ShortArrayTagValue.class))
        {
            ShortArrayTagValue shortValue = (ShortArrayTagValue) tagValue;
            if (shortValue.getValues().length > 0)
            {
                result = shortValue.getValues()[0];
            }
        }
        return result;
    }

    protected final void setIntTag(int targetTag, int value, int tag)
    {
        ShortArrayTagValue intTag = new ShortArrayTagValue(targetTag);
        intTag.setValues(new int[]{value});
        Entry.put(entries, intTag, tag);
    }

    /**
     * Looks up by key only and returns null for a missing key.
     */
    protected final TiffTagEntry getEntry(int targetTag)
    {
        TiffTagEntry result = null;
        if (entries.containsKey(targetTag))
        {
            result = entries.get_Item(targetTag).getValue();
        }
        return result;
    }
}
