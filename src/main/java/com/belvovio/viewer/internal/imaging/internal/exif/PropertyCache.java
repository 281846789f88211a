/*
 * Keeps tag values in a single map keyed by tag code, each stored in an Entry together with an
 * integer id. It offers typed get and set helpers for subclasses. Every setter wraps its value in
 * a new tag value object of a fixed kind and stores it through Entry.put, which replaces any entry
 * with the same tag. Every typed getter goes through getItem and yields null or a caller-given
 * default when the tag is absent or holds another kind of object. getItems and setItems read or
 * replace groups of entries chosen by id, with -1 meaning all of them.
 */
package com.belvovio.viewer.internal.imaging.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values.ByteArrayTagValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values.RationalArrayValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values.ShortArrayTagValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values.SignedRationalArrayItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values.StringItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values.UndefinedTagValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.values.UnsignedLongArrayValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.Rational;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.SignedRational;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff9.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class PropertyCache {
    /**
     * Holds one Entry per tag code. Storing a second item with the same tag replaces the first, so
     * a tag never appears twice.
     */
    private final Dictionary2<Integer, Entry> items = new Dictionary2<Integer, Entry>();

    protected boolean hasItem(int tag) {

        return items.containsKey(tag);
    }

    protected void removeItem(int tag) {

        // The containsKey guard makes removing a tag that is not stored a no-op.
        if (items.containsKey(tag)) {
            items.removeItemByKey(tag);
        }
    }

    /**
     * Collects the items whose entry id equals id, or every item when id is -1, in the order the
     * map's values iterate. It returns an empty array, not null, when nothing matches.
     */
    protected TiffDataType2[] getItems(int id) {
        ItemList<TiffDataType2> list = new ItemList<TiffDataType2>();
        Iterator<Entry> iterator = items.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                Entry entry = iterator.next();
                if (id == -1 || entry.getId() == id) {
                    list.addItem(entry.getItem());
                }
            }
        } finally {
            // Runs even if the loop throws, and disposes the iterator only when TypeHelper.cast
            // finds it to be a Disposable.
            if (TypeHelper.cast(iterator, Disposable.class) != null) {
                ((Disposable) iterator).dispose();
            }
        }

        return list.toArray(new TiffDataType2[0]);
    }

    /**
     * With id -1 the map is cleared first, and each tag then goes in under -1, so put gives it its
     * default id or 0. Any other id keeps existing entries and replaces only those with the same
     * tags. For example, setItems(3, tags) stores those tags with id 3 and leaves unrelated tags
     * and their ids untouched. A null array adds nothing, though -1 has still cleared the map. A
     * null element makes put throw after the earlier elements have been stored.
     */
    protected void setItems(int id, TiffDataType2[] tags) {

        if (id == -1) {
            items.clear();
        }

        if (tags != null)
            for (TiffDataType2 item : tags) {
                Entry.put(items, item, id);
            }
    }

    /**
     * Returns the first value of an unsigned long array stored for tag. It returns the given
     * default when the tag is absent, holds another kind of value, or holds an empty array. For
     * example, a stored empty array with default 7 returns 7.
     */
    protected long getLongValue(int tag, long value) {

        long result = value;
        TiffDataType2 item = getItem(tag);
        if (TypeHelper.isInstance(item, UnsignedLongArrayValue.class)) {
            UnsignedLongArrayValue longArray = (UnsignedLongArrayValue) item;
            if (longArray.getValues().length > 0) {
                result = longArray.getValues()[0];
            }
        }

        return result;
    }

    protected void setLongValue(int tag, long value, int id) {

        // The value is stored as a one-element array, so getLongValue on this tag later returns it
        // as element 0.
        UnsignedLongArrayValue longArray = new UnsignedLongArrayValue(tag);
        longArray.setValues(new long[]{value});
        Entry.put(items, longArray, id);
    }

    /**
     * Returns the array of a ByteArrayTagValue stored for tag, or null when the tag is absent or
     * of another kind. Unlike getLongValue, it takes no default.
     */
    protected byte[] getBytes(int tag) {

        byte[] bytes = null;
        TiffDataType2 item = getItem(tag);
        if (TypeHelper.isInstance(item, ByteArrayTagValue.class)) {
            bytes = ((ByteArrayTagValue) item).getValues();
        }

        return bytes;
    }

    /**
     * Any earlier value under this tag is replaced whatever its kind. With id -1 the tag keeps its
     * current id, as in Entry.put.
     */
    protected void setBytes(int tag, byte[] bytes, int id) {

        ByteArrayTagValue byteArray = new ByteArrayTagValue(tag);
        byteArray.setValues(bytes);
        Entry.put(items, byteArray, id);
    }

    /**
     * Returns only the first element, or null when the tag is absent, of another kind, or holds an
     * empty array.
     */
    protected SignedRational getSignedRational(int tag) {

        SignedRational result = null;
        TiffDataType2 item = getItem(tag);
        if (TypeHelper.isInstance(item, SignedRationalArrayItem.class)) {
            SignedRationalArrayItem signedRationalArray =
                    (SignedRationalArrayItem) item;
            if (signedRationalArray.getValues().length > 0) {
                result = signedRationalArray.getValues()[0];
            }
        }

        return result;
    }

    protected void setSignedRational(int tag, SignedRational value, int id) {

        SignedRationalArrayItem signedRationalArray =
                new SignedRationalArrayItem(tag);
        signedRationalArray.setValues(new SignedRational[]{value});
        Entry.put(items, signedRationalArray, id);
    }

    /**
     * Returns the whole rational array. getRational reads the same RationalArrayValue kind but
     * returns only its first element.
     */
    protected Rational[] getRationalArray(int tag) {

        Rational[] result = null;
        TiffDataType2 item = getItem(tag);
        if (TypeHelper.isInstance(item, RationalArrayValue.class)) {
            result = ((RationalArrayValue) item).getValues();
        }

        return result;
    }

    protected void setRationalArray(int tag, Rational[] values, int id) {

        RationalArrayValue rationalArray = new RationalArrayValue(tag);
        rationalArray.setValues(values);
        Entry.put(items, rationalArray, id);
    }

    protected Rational getRational(int tag) {

        Rational result = null;
        TiffDataType2 item = getItem(tag);
        if (TypeHelper.isInstance(item, RationalArrayValue.class)) {
            RationalArrayValue rationalArray = (RationalArrayValue) item;
            if (rationalArray.getValues().length > 0) {
                result = rationalArray.getValues()[0];
            }
        }

        return result;
    }

    /**
     * Wraps value in a one-element array, so getRationalArray on the same tag afterwards yields an
     * array of length 1.
     */
    protected void setRational(int tag, Rational value, int id) {

        RationalArrayValue rationalArray = new RationalArrayValue(tag);
        rationalArray.setValues(new Rational[]{value});
        Entry.put(items, rationalArray, id);
    }

    /**
     * Returns null when the tag holds a non-string item, even if that item has a value.
     */
    protected String getString(int tag) {

        String result = null;
        TiffDataType2 item = getItem(tag);
        if (TypeHelper.isInstance(item, StringItem.class)) {
            result = ((StringItem) item).getValue();
        }

        return result;
    }

    protected void setString(int tag, String value, int id) {

        StringItem stringItem = new StringItem(tag);
        stringItem.setValue(value);
        Entry.put(items, stringItem, id);
    }

    /**
     * Reads only UndefinedTagValue items. Bytes stored with setBytes under the same tag are a
     * different kind and give null here.
     */
    protected byte[] getUndefined(int tag) {

        byte[] result = null;
        TiffDataType2 item = getItem(tag);
        if (TypeHelper.isInstance(item, UndefinedTagValue.class)) {
            result = ((UndefinedTagValue) item).getValues();
        }

        return result;
    }

    protected void setUndefined(int tag, byte[] values, int id) {

        UndefinedTagValue undefined = new UndefinedTagValue(tag);
        undefined.setValues(values);
        Entry.put(items, undefined, id);
    }

    /**
     * Reads the ShortArrayTagValue kind that setIntValue and setIntArray both write, returning its
     * first element or the given default.
     */
    protected int getIntValue(int tag, int value) {

        int result = value;
        TiffDataType2 item = getItem(tag);
        if (TypeHelper.isInstance(item, ShortArrayTagValue.class)) {
            ShortArrayTagValue intArray = (ShortArrayTagValue) item;
            if (intArray.getValues().length > 0) {
                result = intArray.getValues()[0];
            }
        }

        return result;
    }

    protected void setIntValue(int tag, int value, int id) {

        ShortArrayTagValue intArray = new ShortArrayTagValue(tag);
        intArray.setValues(new int[]{value});
        Entry.put(items, intArray, id);
    }

    protected int[] getIntArray(int tag) {

        int[] result = null;
        TiffDataType2 item = getItem(tag);
        if (TypeHelper.isInstance(item, ShortArrayTagValue.class)) {
            result = ((ShortArrayTagValue) item).getValues();
        }

        return result;
    }

    protected void setIntArray(int tag, int[] values, int id) {

        // Shares its value kind with setIntValue, so getIntValue on this tag later returns
        // values[0], or the default if values is empty.
        ShortArrayTagValue intArray = new ShortArrayTagValue(tag);
        intArray.setValues(values);
        Entry.put(items, intArray, id);
    }

    /**
     * Every typed getter looks up through here, and an absent tag gives null rather than an
     * exception.
     */
    protected TiffDataType2 getItem(int tag) {

        TiffDataType2 item = null;
        if (items.containsKey(tag)) {
            item = items.get_Item(tag).getItem();
        }

        return item;
    }

    /**
     * Stores an already built item under its own tag, with the same id rules as the typed setters.
     */
    protected void setItem(TiffDataType2 item, int id) {
        Entry.put(items, item, id);
    }

    /**
     * Pairs a stored tag value with the id it was filed under. put is the only place that sets its
     * fields.
     */
    private static class Entry {

        private int id;

        public int getId() {
            return id;
        }

        private void setId(int value) {
            id = value;
        }

        private TiffDataType2 item;

        public TiffDataType2 getItem() {
            return item;
        }

        private void setItem(TiffDataType2 value) {
            item = value;
        }

        /**
         * Gives null when no item is set, and otherwise the item's own value.
         */
        public Object getValue() {
            Object value = null;
            if (getItem() != null) {
                value = getItem().getValue();
            }

            return value;
        }

        /**
         * Builds a new Entry instead of changing the old one, then stores it under the item's tag,
         * replacing any previous entry.
         */
        public static void put(Dictionary2<Integer, Entry> items, TiffDataType2 item, int id) {

            if (item == null) {
                // Checked before getTag is read, so a null item leaves the map unchanged.
                throw new ArgumentNullException("value");
            }
            int tagCode = item.getTag();
            // An id of -1 keeps the id already stored for the tag, else takes the tag's default id.
            if (id == -1) {
                // For example, a tag stored earlier with id 2 and set again with -1 stays at 2,
                // while a new tag missing from DefaultTagIds gets 0.
                if (items.containsKey(tagCode)) {
                    id = items.get_Item(tagCode).getId();
                } else {
                    if (DefaultTagIds.values.containsKey(tagCode)) {
                        id = DefaultTagIds.values.get_Item(tagCode).intValue();
                    } else {
                        id = 0;
                    }
                }
            }

            Entry entry = new Entry();
            entry.setItem(item);
            entry.setId(id);

            items.set_Item(item.getTag(), entry);
        }

        @Override
        public String toString() {
            // Passes the item's value through TypeHelper.cast to String. When there is no item,
            // getValue supplies null.
            return (String) TypeHelper.cast(this.getValue(), String.class);
        }
    }
}
