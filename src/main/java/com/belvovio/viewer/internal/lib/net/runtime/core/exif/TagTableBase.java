/*
 * Keeps TIFF tag values keyed by raw tag number, each paired with the index of the directory it is
 * filed under, and exposes protected helpers for subclasses. Every write goes through
 * TagEntry.addEntry. Given index -1, addEntry keeps the directory of an entry already stored for
 * the tag, otherwise takes the default from TagDefaults, and otherwise uses 0. Reads look a tag up
 * by number, while getTags gathers values by directory.
 */
package com.belvovio.viewer.internal.lib.net.runtime.core.exif;

import com.belvovio.viewer.internal.c.a.a.c.tiff2.Rational;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffTagValue;
import com.belvovio.viewer.internal.imaging.lib.core.common.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.a.c.misc.Task;
import com.belvovio.viewer.internal.tiff.tagvalues.AsciiTagValue;
import com.belvovio.viewer.internal.tiff.tagvalues.RationalArrayValue;
import com.belvovio.viewer.internal.tiff.tagvalues.ShortArrayValue;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.Dictionary2;

import java.util.Iterator;

/**
 * Table of tag values, each kept together with the index of the directory it belongs to.
 */
public class TagTableBase {
    /**
     * Maps each raw tag number to a single entry; every helper below reads or writes this map.
     */
    private final Dictionary2<Integer, TagEntry> entries = new Dictionary2<Integer, TagEntry>();

    protected final boolean hasTag(int tag) {
        return entries.containsKey(Integer.valueOf(tag));
    }

    /**
     * Keeps the values whose directory equals ifdIndex, or all values when ifdIndex is -1. An
     * empty table, or no match, gives an empty array. The finally block calls run2 on the iterator
     * whenever CharFactory.as yields a Task, even if the loop throws.
     */
    protected final TiffTagValue[] getTags(int ifdIndex) {
        ArrayList2<TiffTagValue> values = new ArrayList2<TiffTagValue>();
        Iterator iterator = entries.getValues2().getEnumerator();
        try {
            while (iterator.hasNext()) {
                TagEntry entry = (TagEntry) iterator.next();
                if ((ifdIndex == -1) || (entry.getIfdIndex() == ifdIndex)) {
                    values.add(entry.getValue());
                }
            }
        } finally {
            if (CharFactory.as(iterator, Task.class) != null) {
                ((Task) iterator).run2();
            }
        }
        return values.toArray(new TiffTagValue[0]);
    }

    /**
     * Index -1 first empties the table, so each value then takes its directory from TagDefaults,
     * or from an earlier value with the same tag in this call. Any other index adds to the
     * existing entries. A null array adds nothing; a null element makes addEntry throw.
     */
    protected final void setTags(int index, TiffTagValue[] values) {
        if (index == -1) {
            entries.clear();
        }
        if (values != null) {
            for (TiffTagValue value : values) {
                TagEntry.addEntry(entries, value, index);
            }
        }
    }

    /**
     * Returns null when the tag is absent, holds another value type, or has an empty array.
     */
    protected final Rational getRational(int tag) {
        Rational result = null;
        TiffTagValue tagValue = getTagValue(tag);
        if (CharFactory.is(tagValue, RationalArrayValue.class)) {
            RationalArrayValue values = (RationalArrayValue) tagValue;
            if (values.getValues().length > 0)
                result = values.getValues()[0];
        }
        return result;
    }

    /**
     * Stores the value as a one-element array. With index -1, addEntry picks the directory; for
     * example, 0xA001 goes under directory 1 in an empty table.
     */
    protected final void setRational(int tag, Rational value, int index) {
        RationalArrayValue array = new RationalArrayValue(tag);
        array.setValues(new Rational[]{value});
        TagEntry.addEntry(entries, array, index);
    }

    protected final void setAscii(int tag, String value, int index) {
        AsciiTagValue tagValue = new AsciiTagValue(tag);
        tagValue.setText(value);
        TagEntry.addEntry(entries, tagValue, index);
    }

    /**
     * Falls back to defaultValue under the same conditions; for example, getShort(0x0112, 1) on an
     * empty table returns 1.
     */
    protected final int getShort(int tag, int defaultValue) {
        int result = defaultValue;
        TiffTagValue tagValue = getTagValue(tag);
        if (CharFactory.is(tagValue, ShortArrayValue.class)) {
            ShortArrayValue values = (ShortArrayValue) tagValue;
            if (values.getValues().length > 0)
                result = values.getValues()[0];
        }
        return result;
    }

    protected final void setShort(int tag, int value, int index) {
        ShortArrayValue array = new ShortArrayValue(tag);
        array.setValues(new int[]{value});
        TagEntry.addEntry(entries, array, index);
    }

    /**
     * Returns null only for an absent tag, because addEntry rejects null values.
     */
    protected final TiffTagValue getTagValue(int tag) {
        TiffTagValue result = null;
        if (entries.containsKey(Integer.valueOf(tag))) {
            result = entries.get(Integer.valueOf(tag)).getValue();
        }
        return result;
    }

    private static class TagEntry {
        private int ifdIndex;

        public final int getIfdIndex() {
            return ifdIndex;
        }

        private void setIfdIndex(int value) {
            ifdIndex = value;
        }

        private TiffTagValue value;

        public final TiffTagValue getValue() {
            return value;
        }

        private void setValue(TiffTagValue value) {
            this.value = value;
        }

        public final Object getValueObject() {
            Object result = null;
            if (getValue() != null) {
                result = getValue().getValue();
            }
            return result;
        }

        /**
         * If tag 0x9003 is already stored under directory 0, re-adding it with -1 keeps directory
         * 0. If it is absent, it gets directory 1 from TagDefaults. An unlisted tag gets 0.
         */
        public static void addEntry(Dictionary2<Integer, TagEntry> entries, TiffTagValue value, int ifdIndex) {
            if (value == null) {
                throw new ArgumentNullException("value");
            }
            int tag = value.getRawTag();
            if (ifdIndex == -1) {
                if (entries.containsKey(Integer.valueOf(tag))) {
                    ifdIndex = entries.get(Integer.valueOf(tag)).getIfdIndex();
                } else if (TagDefaults.getDefaultFormats().containsKey(Integer.valueOf(tag))) {
                    ifdIndex = TagDefaults.getDefaultFormats().get(Integer.valueOf(tag));
                } else {
                    ifdIndex = 0;
                }
            }
            TagEntry result = new TagEntry();
            result.setValue(value);
            result.setIfdIndex(ifdIndex);
            entries.add(Integer.valueOf(value.getRawTag()), result);
        }

        @Override
        public String toString() {
            return CharFactory.as(getValueObject(), String.class);
        }
    }
}
