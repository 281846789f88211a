/*
 * Stores TIFF tag objects keyed by tag id, each paired with a group number, and offers typed
 * getters and setters over them. A setter wraps the value in the tag class for its type and stores
 * it through TagEntry.put. When given group -1, put takes the group of the existing entry for that
 * id, or a default group. A getter looks the id up and returns the value only when the stored tag
 * is of the expected class; otherwise it returns null or the caller's default. getItems and
 * setItems work on whole groups, with -1 meaning every group.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metadata.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.generic.LayerRecordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.AsciiTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.ByteArrayTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.RationalArrayTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.TiffLongTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.TiffSRationalTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.TiffShortTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff.datatypes.UndefinedTag;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.Rational;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff2.SRational;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class TagCollection {

    /**
     * Holds one entry per tag id; storing a tag whose id is already present replaces the previous
     * entry and its group.
     */
    private final LayerRecordMap<TagEntry> items = new LayerRecordMap<TagEntry>();

    protected boolean hasItem(int id) {
        return this.items.containsKey(id);
    }

    /**
     * Does nothing when the id is absent.
     */
    protected void removeItem(int id) {
        if (this.items.containsKey(id)) {
            this.items.remove(id);
        }
    }

    /**
     * Collects the items whose group equals the argument, or every item when group is -1; the
     * result follows the map's value order and is empty, not null, when nothing matches.
     */
    protected TiffDataType2[] getItems(int group) {
        ItemList<TiffDataType2> result = new ItemList<TiffDataType2>();
        Iterator<TagEntry> i = this.items.values().iterator();
        try {
            while (i.hasNext()) {
                TagEntry e = i.next();
                if ((group == -1) || (e.getGroup() == group)) {
                    result.addItem(e.getItem());
                }
            }
        } finally {
            // Disposes the iterator if it is Disposable, and does so even when collecting throws.
            if (TypeHelper.is(i, Disposable.class)) {
                ((Disposable) i).dispose();
            }
        }
        return result.toArray(new TiffDataType2[0]);
    }

    /**
     * With group -1 the map is cleared first, so the array replaces the whole collection; with any
     * other group, existing entries remain and only tags with the same id are overwritten.
     */
    protected void setItems(int group, TiffDataType2[] value) {
        if (group == -1) {
            this.items.clear();
        }


        // A null array adds nothing; combined with group -1 it leaves the collection empty.
        if (value != null) {
            // Under group -1 the map is already empty here, so put cannot reuse an old group and
            // each tag gets its default group or 0.
            for (TiffDataType2 pair : value) {
                TagEntry.put(this.items, pair, group);
            }

        }
    }

    /**
     * Returns the first value only when the stored item is a TiffLongTag holding at least one
     * value; an absent id, another tag class or an empty value array all give defaultValue.
     */
    protected long getLong(int id, long defaultValue) {
        long tempDefaultValue = defaultValue;
        final TiffDataType2 item = getItem(id);
        if (TypeHelper.isInstance(item, TiffLongTag.class)) {
            TiffLongTag longTag = ((TiffLongTag) item);
            if (longTag.getValues().length > 0) {
                tempDefaultValue = longTag.getValues()[0];
            }
        }
        return tempDefaultValue;
    }

    /**
     * Stores a single-value TiffLongTag, replacing any tag already held under this id whatever its
     * class.
     */
    protected void setLong(int id, long value, int group) {
        TiffLongTag item = new TiffLongTag(id);
        item.setValues(new long[]{value});

        TagEntry.put(this.items, item, group);
    }

    /**
     * Returns the tag's own array as given by getValues, or null when the id is absent or holds
     * another tag class.
     */
    protected byte[] getBytes(int id) {
        byte[] result = null;
        final TiffDataType2 item = getItem(id);
        if (TypeHelper.isInstance(item, ByteArrayTag.class)) {
            result = ((ByteArrayTag) item).getValues();

        }
        return result;
    }

    protected void setBytes(int id, byte[] value, int group) {
        ByteArrayTag item = new ByteArrayTag(id);
        item.setValues(value);

        TagEntry.put(this.items, item, group);
    }

    /**
     * Reads the first SRational of a TiffSRationalTag; null when the tag is absent, of another
     * class, or has no values.
     */
    protected SRational getRational(int id) {
        SRational result = null;
        final TiffDataType2 item = getItem(id);
        if (TypeHelper.isInstance(item, TiffSRationalTag.class)) {
            TiffSRationalTag srationalTag = ((TiffSRationalTag) item);
            if (srationalTag.getValues().length > 0) {
                result = srationalTag.getValues()[0];
            }

        }
        return result;
    }

    protected void setRational(int id, SRational value, int group) {
        TiffSRationalTag item = new TiffSRationalTag(id);
        item.setValues(new SRational[]{value});

        TagEntry.put(this.items, item, group);
    }

    /**
     * Returns every Rational in a RationalArrayTag, or null when the id is absent or holds another
     * tag class.
     */
    protected Rational[] getSignedRationals(int id) {
        Rational[] result = null;
        final TiffDataType2 item = getItem(id);
        if (TypeHelper.isInstance(item, RationalArrayTag.class)) {
            result = ((RationalArrayTag) item).getValues();

        }
        return result;
    }

    protected void setSignedRationals(int id, Rational[] value, int group) {
        RationalArrayTag item = new RationalArrayTag(id);
        item.setValues(value);

        TagEntry.put(this.items, item, group);
    }

    /**
     * Same lookup as getSignedRationals but returns only the first element, or null when the array
     * is empty.
     */
    protected Rational getSignedRational(int id) {
        Rational result = null;
        final TiffDataType2 item = getItem(id);
        if (TypeHelper.isInstance(item, RationalArrayTag.class)) {
            RationalArrayTag rationalArrayTag = ((RationalArrayTag) item);
            if (rationalArrayTag.getValues().length > 0) {
                result = rationalArrayTag.getValues()[0];
            }

        }
        return result;
    }

    protected void setSignedRational(int id, Rational value, int group) {
        RationalArrayTag item = new RationalArrayTag(id);
        item.setValues(new Rational[]{value});

        TagEntry.put(this.items, item, group);
    }

    /**
     * Returns the string only for an AsciiTag; other tag classes give null rather than a converted
     * value.
     */
    protected String getString(int id) {
        String result = null;
        final TiffDataType2 item = getItem(id);
        if (TypeHelper.isInstance(item, AsciiTag.class)) {
            result = ((AsciiTag) item).getStringValue();

        }
        return result;
    }

    protected void setString(int id, String value, int group) {
        AsciiTag item = new AsciiTag(id);
        item.setStringValue(value);

        TagEntry.put(this.items, item, group);
    }

    /**
     * Returns the raw data of an UndefinedTag, or null for any other case.
     */
    protected byte[] getUndefined(int id) {
        byte[] result = null;
        final TiffDataType2 item = getItem(id);
        if (TypeHelper.isInstance(item, UndefinedTag.class)) {
            result = ((UndefinedTag) item).getData();

        }
        return result;
    }

    protected void setUndefined(int id, byte[] value, int group) {
        UndefinedTag item = new UndefinedTag(id);
        item.setData(value);

        TagEntry.put(this.items, item, group);
    }

    /**
     * Reads a TiffShortTag, not a TiffLongTag, so a tag stored with setLong does not satisfy
     * getInt and the default is returned.
     */
    protected int getInt(int id, int defaultValue) {
        int tempDefaultValue = defaultValue;
        final TiffDataType2 item = getItem(id);
        if (TypeHelper.isInstance(item, TiffShortTag.class)) {
            TiffShortTag shortTag = ((TiffShortTag) item);
            if (shortTag.getValues().length > 0) {
                tempDefaultValue = shortTag.getValues()[0];
            }

        }
        return tempDefaultValue;
    }

    protected void setInt(int id, int value, int group) {
        TiffShortTag item = new TiffShortTag(id);
        item.setValues(new int[]{value});

        TagEntry.put(this.items, item, group);
    }

    /**
     * Returns the whole value array of a TiffShortTag, or null when the id is absent or holds
     * another tag class.
     */
    protected int[] getInts(int id) {
        int[] result = null;
        final TiffDataType2 item = getItem(id);
        if (TypeHelper.isInstance(item, TiffShortTag.class)) {
            result = ((TiffShortTag) item).getValues();

        }
        return result;
    }

    protected void setInts(int id, int[] value, int group) {
        TiffShortTag item = new TiffShortTag(id);
        item.setValues(value);

        TagEntry.put(this.items, item, group);
    }

    /**
     * Checks containsKey first so that an absent id yields null instead of calling getItem on a
     * missing entry.
     */
    protected TiffDataType2 getItem(int id) {
        TiffDataType2 result = null;
        if (this.items.containsKey(id)) {
            result = this.items.get(id).getItem();

        }
        return result;
    }

    /**
     * Stores the tag object as given; group -1 lets TagEntry.put choose the group.
     */
    protected void putItem(TiffDataType2 item, int group) {
        TagEntry.put(this.items, item, group);
    }

    /**
     * Pairs a stored tag with the group it belongs to; entries are created only by put.
     */
    private static class TagEntry {

        private int group;

        public int getGroup() {
            return this.group;
        }

        private TiffDataType2 item;

        TiffDataType2 getItem() {
            return this.item;
        }

        /**
         * Returns null when no item is set, rather than failing.
         */
        public Object getValue() {
            Object result = null;
            if (this.item != null) {
                result = this.item.getValue();
            }
            return result;
        }

        /**
         * Throws ArgumentNullException for a null tag before reading its id, so a null never
         * reaches the map.
         */
        public static void put(LayerRecordMap<TagEntry> items, TiffDataType2 value, int group) {
            if (value == null) {
                throw new ArgumentNullException("value");
            }

            int id = value.getId();

            // -1: reuse the group of an existing entry, else the tag's default group
            if (group == -1) {
                // An existing entry wins over the default table; for example, a tag first stored
                // in group 2 and then stored again with -1 stays in group 2.
                if (items.containsKey(id)) {
                    group = items.get(id).group;
                } else if (ObjectType.getDefaultGroups().containsKey(id)) {
                    group = ObjectType.getDefaultGroups().get(id);
                } else {
                    group = 0;
                }
            }

            // A new entry is built on each call; the earlier entry for the same id is replaced,
            // not updated.
            TagEntry entry = new TagEntry();
            entry.item = value;
            entry.group = group;
            items.put(value.getId(), entry);
        }

        @Override
        public String toString() {
            // Converts the item's value to String through TypeHelper; when no item is set, the
            // value passed is null.
            return TypeHelper.<String>cast(this.getValue(), String.class);
        }
    }
}
