/*
 * Keeps TIFF-style tag values in a map keyed by tag id, each stored together with a group number.
 * Typed getters look up the entry and return its first element or its whole payload only when the
 * entry has the expected tag-value class, and fall back to null or a caller default otherwise.
 * Typed setters build a fresh tag value of one fixed class and hand it to Entry.put, which
 * replaces any earlier entry for that tag. A group of -1 means every group when reading, and when
 * writing it keeps the tag's present or default group.
 */
package com.belvovio.viewer.internal.imaging.exif;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.tagvalues.AsciiTagValue;
import com.belvovio.viewer.internal.c.a.i.internal.tagvalues.ByteTagValue;
import com.belvovio.viewer.internal.c.a.i.internal.tagvalues.RationalTagValue;
import com.belvovio.viewer.internal.c.a.i.internal.tagvalues.SRationalArrayValue;
import com.belvovio.viewer.internal.c.a.i.internal.tagvalues.UShortArrayValue;
import com.belvovio.viewer.internal.c.a.i.internal.tagvalues.UndefinedValue;
import com.belvovio.viewer.internal.c.a.i.internal.tagvalues.UnsignedIntTagValue;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.IntPair;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.LongPair;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffDataEntry;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class PropertyStore {
    /**
     * Exactly one entry per tag id; a later put for the same tag overwrites the earlier one, group
     * included.
     */
    private final Dictionary2<Integer, Entry> entries = new Dictionary2<>();

    protected boolean hasEntry(int tag) {
        return entries.containsKey(tag);
    }

    /**
     * The containsKey guard makes removing an absent tag a no-op.
     */
    protected void removeEntry(int tag) {
        if (entries.containsKey(tag)) {
            entries.removeItemByKey(tag);
        }
    }

    /**
     * Collects the values of one group, or of all groups for -1, in the dictionary's iteration
     * order.
     */
    protected TiffDataEntry[] getValues(int group) {
        ObjectList<TiffDataEntry> values = new ObjectList<TiffDataEntry>();
        Iterator<Entry> iterator = entries.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                Entry entry = iterator.next();
                // -1 selects the entries of every group
                if (group != -1 && entry.getGroup() != group) {
                    continue;
                }
                values.addItem(entry.getValue());
            }
        } finally {
            // The iterator is disposed in the finally block when it implements Disposable, so it
            // is released even if collecting throws.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return values.toArray(new TiffDataEntry[] {  });
    }

    /**
     * For -1 the store is first emptied, so the new entries then take each tag's default group or
     * 0. Any other group only adds or replaces the given tags; other tags of that group stay. A
     * null array changes nothing except the clearing for -1.
     */
    protected void setValues(int group, TiffDataEntry[] value) {
        // -1 replaces the whole store
        if (group == -1) {
            entries.clear();
        }
        if (value != null) {
            for (TiffDataEntry val : value) {
                Entry.put(entries, val, group);
            }
        }
    }

    /**
     * Returns the first element of an UnsignedIntTagValue. The default is returned when the tag is
     * missing, holds another class, or has an empty array. For example, after setInt(t, 3, g),
     * getLong(t, 7) gives 7.
     */
    protected long getLong(int tagId, long defaultValue) {
        long value = defaultValue;
        TiffDataEntry entry = getEntry(tagId);
        if (TypeHelper.isInstance(entry, UnsignedIntTagValue.class)) {
            UnsignedIntTagValue byteItem = (UnsignedIntTagValue) entry;
            if (byteItem.getValues().length > 0) {
                value = byteItem.getValues()[0];
            }
        }
        return value;
    }

    protected void setLong(int tagId, long value, int group) {
        UnsignedIntTagValue tagValue = new UnsignedIntTagValue(tagId);
        // A single value is stored as a one-element array, which is what getLong reads back.
        tagValue.setValues(new long[] { value });
        Entry.put(entries, tagValue, group);
    }

    /**
     * Returns the whole byte payload of a ByteTagValue, or null when the tag is missing or holds
     * another class.
     */
    protected byte[] getBytes(int tagId) {
        byte[] value = null;
        TiffDataEntry entry = getEntry(tagId);
        if (TypeHelper.isInstance(entry, ByteTagValue.class)) {
            value = ((ByteTagValue) entry).getBytes();
        }
        return value;
    }

    protected void setBytes(int tagId, byte[] value, int group) {
        ByteTagValue tagValue = new ByteTagValue(tagId);
        tagValue.setBytes(value);
        Entry.put(entries, tagValue, group);
    }

    /**
     * Reads the first IntPair of a signed-rational array, giving null when the tag is missing,
     * holds another class or is empty.
     */
    protected IntPair getObject(int tagId) {
        IntPair value = null;
        TiffDataEntry entry = getEntry(tagId);
        if (TypeHelper.isInstance(entry, SRationalArrayValue.class)) {
            SRationalArrayValue sint32Item = (SRationalArrayValue) entry;
            if (sint32Item.getData().length > 0) {
                value = sint32Item.getData()[0];
            }
        }
        return value;
    }

    /**
     * Stores the pair as a one-element SRationalArrayValue, the shape getObject reads.
     */
    protected void setObject(int tagId, IntPair value, int group) {
        SRationalArrayValue tagValue = new SRationalArrayValue(tagId);
        tagValue.setData(new IntPair[] { value });
        Entry.put(entries, tagValue, group);
    }

    /**
     * Returns all pairs of a RationalTagValue; getObjectValue reads only the first of the same
     * class.
     */
    protected LongPair[] getObjectArray(int tagId) {
        LongPair[] value = null;
        TiffDataEntry entry = getEntry(tagId);
        if (TypeHelper.isInstance(entry, RationalTagValue.class)) {
            value = ((RationalTagValue) entry).getValues();
        }
        return value;
    }

    protected void setObjectArray(int tagId, LongPair[] value, int group) {
        RationalTagValue tagValue = new RationalTagValue(tagId);
        tagValue.setValues(value);
        Entry.put(entries, tagValue, group);
    }

    /**
     * Null when the tag is missing, holds another class, or has no pairs.
     */
    protected LongPair getObjectValue(int tagId) {
        LongPair value = null;
        TiffDataEntry entry = getEntry(tagId);
        if (TypeHelper.isInstance(entry, RationalTagValue.class)) {
            RationalTagValue rationalItem = (RationalTagValue) entry;
            if (rationalItem.getValues().length > 0) {
                value = rationalItem.getValues()[0];
            }
        }
        return value;
    }

    /**
     * Wraps the pair as a one-element RationalTagValue, so getObjectArray on this tag returns an
     * array of length 1.
     */
    protected void setObjectValue(int tagId, LongPair value, int group) {
        RationalTagValue tagValue = new RationalTagValue(tagId);
        tagValue.setValues(new LongPair[] { value });
        Entry.put(entries, tagValue, group);
    }

    /**
     * Text is returned only from an AsciiTagValue; any other class yields null.
     */
    protected String getString(int tagId) {
        String value = null;
        TiffDataEntry entry = getEntry(tagId);
        if (TypeHelper.isInstance(entry, AsciiTagValue.class)) {
            value = ((AsciiTagValue) entry).getText();
        }
        return value;
    }

    protected void setString(int tagId, String value, int group) {
        AsciiTagValue tagValue = new AsciiTagValue(tagId);
        tagValue.setText(value);
        Entry.put(entries, tagValue, group);
    }

    /**
     * Reads the payload of an UndefinedValue, which is a different class from the ByteTagValue
     * used by getBytes; a tag written by setBytes gives null here.
     */
    protected byte[] getByteData(int tagId) {
        byte[] value = null;
        TiffDataEntry entry = getEntry(tagId);
        if (TypeHelper.isInstance(entry, UndefinedValue.class)) {
            value = ((UndefinedValue) entry).getData();
        }
        return value;
    }

    protected void setByteData(int tagId, byte[] value, int group) {
        UndefinedValue tagValue = new UndefinedValue(tagId);
        tagValue.setData(value);
        Entry.put(entries, tagValue, group);
    }

    /**
     * Reads the first element of a UShortArrayValue. setInt(t, 3, g) followed by getInt(t, 0)
     * returns 3, while a missing, empty or differently typed entry returns the default.
     */
    protected int getInt(int tagId, int defaultValue) {
        int value = defaultValue;
        TiffDataEntry entry = getEntry(tagId);
        if (TypeHelper.isInstance(entry, UShortArrayValue.class)) {
            UShortArrayValue intItem = (UShortArrayValue) entry;
            if (intItem.getData().length > 0) {
                value = intItem.getData()[0];
            }
        }
        return value;
    }

    /**
     * Stored as a one-element UShortArrayValue, so getInts on this tag returns an array of length
     * 1.
     */
    protected void setInt(int tagId, int value, int group) {
        UShortArrayValue tagValue = new UShortArrayValue(tagId);
        tagValue.setData(new int[] { value });
        Entry.put(entries, tagValue, group);
    }

    /**
     * Shares the UShortArrayValue class with getInt, so both read the same entries.
     */
    protected int[] getInts(int tagId) {
        int[] value = null;
        TiffDataEntry entry = getEntry(tagId);
        if (TypeHelper.isInstance(entry, UShortArrayValue.class)) {
            value = ((UShortArrayValue) entry).getData();
        }
        return value;
    }

    protected void setInts(int tagId, int[] value, int group) {
        UShortArrayValue tagValue = new UShortArrayValue(tagId);
        tagValue.setData(value);
        Entry.put(entries, tagValue, group);
    }

    /**
     * Returns the stored value whatever its class, or null for an unknown tag.
     */
    protected TiffDataEntry getEntry(int tagId) {
        TiffDataEntry value = null;
        if (entries.containsKey(tagId)) {
            value = entries.get_Item(tagId).getValue();
        }
        return value;
    }

    /**
     * The tag id comes from the entry itself; a null entry makes Entry.put throw.
     */
    protected void setEntry(TiffDataEntry entry, int group) {
        Entry.put(entries, entry, group);
    }

    /**
     * Pairs one tag value with the group it was filed under.
     */
    private static class Entry {
        private int group;

        public int getGroup() {
            return this.group;
        }

        private void setGroup(int value) {
            this.group = value;
        }

        private TiffDataEntry value;

        public TiffDataEntry getValue() {
            return this.value;
        }

        private void setValue(TiffDataEntry value) {
            this.value = value;
        }

        /**
         * Null when no value is set, otherwise the tag value's own getValue result.
         */
        public Object getRaw() {
            Object value = null;
            if (getValue() != null) {
                value = getValue().getValue();
            }
            return value;
        }

        /**
         * Resolves the group and files a new Entry under the value's tag. With -1 the group is
         * taken from the existing entry for the tag, then from CellType.defaultGroups, then 0. For
         * example, a tag already stored in group 2 and put with -1 stays in group 2.
         */
        public static void put(Dictionary2<Integer, Entry> entries, TiffDataEntry value, int preferredGroup) {
            if (value == null) {
                // Checked first, before getTag is called on the value.
                throw new ArgumentNullException("value");
            }
            int tagId = value.getTag();
            int group = preferredGroup;
            // -1 keeps the group already stored for the tag, else the tag's default group
            if (group == -1) {
                if (entries.containsKey(tagId)) {
                    group = entries.get_Item(tagId).getGroup();
                }
                else if (CellType.defaultGroups.containsKey(tagId)) {
                    group = CellType.defaultGroups.get_Item(tagId);
                }
                else {
                    group = 0;
                }
            }
            Entry entry = new Entry();
            entry.setValue(value);
            entry.setGroup(group);
            // set_Item overwrites, so one tag never has two entries.
            entries.set_Item(value.getTag(), entry);
        }

        @Override
        public String toString() {
            // Passes the raw value through TypeHelper.as with String as the target type.
            return TypeHelper.as(getRaw(), String.class);
        }
    }
}
