/*
 * Stores TIFF tags keyed by raw tag code, each paired with an int type used to filter them.
 * Entry.put decides the type, falling back for -1 first to the existing entry, then to
 * TagTypeRegistry defaults, then to 0, and it replaces any entry with the same code. Protected
 * helpers read the first value of rational or unsigned-short tags, with a fallback when the tag is
 * absent, of another kind, or empty. They also add single-value tags of those two kinds.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.lib.internal.tiffdirectory;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.tagvalue.RationalArrayValue;
import com.belvovio.viewer.internal.c.a.n.internal.tagvalue.UnsignedShortArrayValue;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.LongRational;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

import java.util.Iterator;

public class ObjectCache {

    /**
     * One stored tag together with the type it was filed under.
     */
    private static class Entry {

        private int type;

        public final int getType() {
            return type;
        }

        private void setType(int value) {
            type = value;
        }

        private TiffTag value;

        public final TiffTag getValue() {
            return value;
        }

        private void setValue(TiffTag value) {
            this.value = value;
        }

        /**
         * Returns null when no tag is held.
         */
        public final Object getContent() {
            Object result = null;
            if (getValue() != null) {
                result = getValue().getValue();
            }
            return result;
        }

        /**
         * A null tag throws ArgumentNullException. Otherwise the new entry replaces whatever was
         * stored under the same tag code.
         */
        public static void put(Dictionary<Integer, Entry> dictionary, TiffTag value, int type) {
            if (value == null) {
                throw new ArgumentNullException("value");
            }
            int key = value.getRawTagCode();
            // A type of -1 means: keep the known type of the tag, else use its default one
            if (type == -1) {
                // An existing entry wins over the registry default, so re-putting a tag with -1
                // keeps its earlier type.
                if (dictionary.containsKey(key)) {
                    type = dictionary.get_Item(key).getType();
                } else if (TagTypeRegistry.defaultTypes.containsKey(key)) {
                    type = TagTypeRegistry.defaultTypes.get_Item(key).intValue();
                } else {
                    type = 0;
                }
            }
            Entry e = new Entry();
            e.setValue(value);
            e.setType(type);
            dictionary.set_Item(value.getRawTagCode(), e);
        }

        @Override
        public String toString() {
            return TypeCast.as(getContent(), String.class);
        }
    }

    private final Dictionary<Integer, Entry> entries = new Dictionary<Integer, Entry>();

    protected boolean hasKey(int key) {
        return entries.containsKey(key);
    }

    /**
     * A type of -1 returns every tag. Any other type returns only tags filed under it, in the
     * dictionary's value order.
     */
    protected TiffTag[] getItems(int type) {
        List<TiffTag> result = new List<TiffTag>();
        Iterator<Entry> enumerator = entries.getValues().iterator();
        try {
            while (enumerator.hasNext()) {
                Entry item = enumerator.next();
                if (type != -1 && item.getType() != type) {
                    continue;
                }
                result.addItem(item.getValue());
            }
        } finally {
            // The enumerator is disposed when it supports Disposable, even if iteration throws.
            if (TypeCast.is(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        return (TiffTag[]) result.toArray(new TiffTag[0]);
    }

    /**
     * With type -1 the dictionary is cleared first, so put finds no earlier entry, and each tag
     * takes its registry default or 0. With any other type the tags are merged, and those with
     * existing codes are replaced. A null array with -1 only clears.
     */
    protected void setItems(int type, TiffTag[] value) {
        if (type == -1) {
            entries.clear();
        }
        if (value != null) {
            for (TiffTag tag : value) {
                Entry.put(entries, tag, type);
            }
        }
    }

    /**
     * Returns null when the tag is missing, is not a RationalArrayValue, or holds no values.
     */
    protected LongRational getFirstFrame(int key) {
        LongRational result = null;
        TiffTag container = getEntry(key);
        if (TypeCast.is(container, RationalArrayValue.class)) {
            RationalArrayValue typed = (RationalArrayValue) container;
            if (typed.getValues().length > 0) {
                result = typed.getValues()[0];
            }
        }
        return result;
    }

    /**
     * Stores a one-element rational tag, replacing any tag with the same key.
     */
    protected void addFrame(int key, LongRational frame, int type) {
        RationalArrayValue container = new RationalArrayValue(key);
        container.setValues(new LongRational[]{frame});
        Entry.put(entries, container, type);
    }

    /**
     * Falls back to defValue when the tag is missing, is not an UnsignedShortArrayValue, or is
     * empty.
     */
    protected int getIntValue(int key, int defValue) {
        int result = defValue;
        TiffTag container = getEntry(key);
        if (TypeCast.is(container, UnsignedShortArrayValue.class)) {
            UnsignedShortArrayValue typed = (UnsignedShortArrayValue) container;
            if (typed.getValues().length > 0) {
                result = typed.getValues()[0];
            }
        }
        return result;
    }

    /**
     * Stores a one-element unsigned-short tag, replacing any tag with the same key.
     */
    protected void addIntValue(int key, int value, int type) {
        UnsignedShortArrayValue container = new UnsignedShortArrayValue(key);
        container.setValues(new int[]{value});
        Entry.put(entries, container, type);
    }

    /**
     * Returns null for an unknown key.
     */
    protected TiffTag getEntry(int key) {
        TiffTag result = null;
        if (entries.containsKey(key)) {
            result = entries.get_Item(key).getValue();
        }
        return result;
    }
}
