/*
 * Keeps tag values in a dictionary keyed by tag number, and pairs each value with a group id
 * (tagId) that marks which set of tags it belongs to. Typed getters look up a number and return
 * either the first element or the whole array when the stored value has the expected class;
 * otherwise they return a default or null. Typed setters wrap a primitive in the matching
 * TiffDataType2 class. Every write goes through CacheEntry.putEntry, which replaces any entry with
 * the same number and, when tagId is -1, works out the group id itself. getValues and setValues
 * act on whole groups rather than single numbers.
 */
package com.belvovio.viewer.internal.exif2;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.Fraction;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.Rational;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.AsciiField;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.ByteArrayValue;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.ByteArrayValue2;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.RationalArrayValue;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.RationalArrayValue2;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.ShortArrayField;
import com.belvovio.viewer.internal.c.a.pd.internal.tagvalue.UnsignedLongArrayValue;

import java.util.Iterator;

/// Вспомогательный объект, содержащий кэш тегов Exif.
public class TagCache {
    /// Словарь, содержащий теги. Ключи - индексы тегов, значения - записи.
    private final Dictionary3<Integer, CacheEntry> entries =
            new Dictionary3<Integer, CacheEntry>();

    /// Определяет наличие тега в словаре.
    protected boolean hasTag(int tagId) {
        // The parameter is named tagId, but the lookup is by tag number, not by an entry's group
        // id.
        return entries.containsKey(tagId);
    }

    /// Удаляет тег из словаря.
    protected void removeTag(int tagId) {
        // Because of this check, removing a number that is not present does nothing.
        if (entries.containsKey(tagId)) {
            entries.removeItemByKey(tagId);
        }
    }

    /// Возвращает все теги с заданным идентификатором (-1 — все теги).
    protected TiffDataType2[] getValues(int tagId) {
        // Filters on each entry's group id, not its tag number, so the result is every value in
        // one group, or every value in the cache when tagId is -1.
        GenericList<TiffDataType2> result =
                new GenericList<TiffDataType2>();
        Iterator iterator = entries.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                CacheEntry entry = (CacheEntry) iterator.next();
                if (tagId != -1 && entry.getTagId() != tagId) {
                    continue;
                }

                result.addItem(entry.getValue());
            }
        } finally {
            // Releases the iterator if it is Disposable, even when a cast or addItem throws
            // partway through.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // An empty group yields an empty array, not null.
        return (TiffDataType2[]) result.toArray(new TiffDataType2[0]);
    }

    /// Указывает теги для заданного идентификатора.
    protected void setValues(int tagId, TiffDataType2 values[]) {
        // With -1 the whole cache is replaced: all entries are dropped before the new values go
        // in.
        if (tagId == -1) {
            entries.clear();
        }

        // A null array adds nothing, which leaves the cache empty after a -1 clear; each value
        // then goes through putEntry with the same tagId, and entries with other numbers that are
        // already in a specific group stay.
        if (values != null) {
            for (TiffDataType2 value : values)
                CacheEntry.putEntry(entries, value, tagId);
        }
    }

    /// Возвращает значение long.
    protected long getLong(int tag, long defaultValue) {
        // Example: an UnsignedLongArrayValue holding [4000, 3000] gives 4000, while a value of
        // another class such as ShortArrayField, or an empty array, gives defaultValue.
        long result = defaultValue;
        TiffDataType2 value = getValue(tag);
        if (TypeHelper.isInstance(value, UnsignedLongArrayValue.class)) {
            UnsignedLongArrayValue longArrayValue =
                    (UnsignedLongArrayValue) value;
            if (longArrayValue.getValues().length > 0) {
                result = longArrayValue.getValues()[0];
            }
        }

        return result;
    }

    /// Задаёт значение long.
    protected void setLong(int tag, long value, int tagId) {
        // Stores a one-element array and replaces whatever was under this number, including a
        // longer array.
        UnsignedLongArrayValue val = new UnsignedLongArrayValue(tag);
        val.setValues(new long[] { value });
        CacheEntry.putEntry(entries, val, tagId);
    }

    /// Возвращает массив байтов.
    protected byte[] getBytes(int tag) {
        byte[] result = null;
        TiffDataType2 value = getValue(tag);
        if (TypeHelper.isInstance(value, ByteArrayValue.class)) {
            ByteArrayValue byteArrayValue = (ByteArrayValue) value;
            // Returns the array exactly as getValues gives it, with no length check, so an empty
            // array comes back as an empty array.
            result = byteArrayValue.getValues();
        }

        return result;
    }

    /// Задаёт массив байтов.
    protected void setBytes(int tag, byte[] value, int tagId) {
        ByteArrayValue val = new ByteArrayValue(tag);
        val.setValues(value);
        CacheEntry.putEntry(entries, val, tagId);
    }

    /// Возвращает значение массива дробей.
    protected Fraction getRational(int tag) {
        Fraction result = null;
        TiffDataType2 value = getValue(tag);
        if (TypeHelper.isInstance(value, RationalArrayValue.class)) {
            RationalArrayValue rationalArrayValue = (RationalArrayValue) value;
            if (rationalArrayValue.getValues().length > 0) {
                // Only the first fraction is returned; getValue gives access to the rest.
                result = rationalArrayValue.getValues()[0];
            }
        }

        return result;
    }

    /// Задаёт значение массива дробей.
    protected void setRational(int tag, Fraction value, int tagId) {
        // Wraps the single fraction in a one-element array.
        RationalArrayValue val = new RationalArrayValue(tag);
        val.setValues(new Fraction[] { value });
        CacheEntry.putEntry(entries, val, tagId);
    }

    /// Возвращает значение массива дробей.
    protected Rational getUnsignedRational(int tag) {
        Rational result = null;
        TiffDataType2 value = getValue(tag);
        if (TypeHelper.isInstance(value, RationalArrayValue2.class)) {
            RationalArrayValue2 rationalArrayValue =
                    (RationalArrayValue2) value;
            if (rationalArrayValue.getRationals().length > 0) {
                // Same first-element rule as getRational, but for RationalArrayValue2, which holds
                // Rational values.
                result = rationalArrayValue.getRationals()[0];
            }
        }

        return result;
    }

    /// Задаёт значение массива дробей.
    protected void setUnsignedRational(int tag, Rational value,
                                       int tagId) {
        RationalArrayValue2 val = new RationalArrayValue2(tag);
        val.setRationals(new Rational[] { value });
        CacheEntry.putEntry(entries, val, tagId);
    }

    /// Возвращает значение массива дробей.
    protected Rational[] getUnsignedRationals(int tag) {
        // Unlike getUnsignedRational, this returns the whole array, or null when the value is
        // missing or has another class.
        Rational result[] = null;
        TiffDataType2 value = getValue(tag);
        if (TypeHelper.isInstance(value, RationalArrayValue2.class)) {
            RationalArrayValue2 rationalArrayValue =
                    (RationalArrayValue2) value;
            result = rationalArrayValue.getRationals();
        }

        return result;
    }

    /// Задаёт значение массива дробей.
    protected void setUnsignedRationals(int tag, Rational value[],
                                        int tagId) {
        RationalArrayValue2 val = new RationalArrayValue2(tag);
        val.setRationals(value);
        CacheEntry.putEntry(entries, val, tagId);
    }

    /// Возвращает значение undefined массива.
    protected byte[] getUndefined(int tag) {
        byte[] result = null;
        TiffDataType2 value = getValue(tag);
        if (TypeHelper.isInstance(value, ByteArrayValue2.class)) {
            ByteArrayValue2 byteArrayValue = (ByteArrayValue2) value;
            // Reads ByteArrayValue2 through getBytes, not the ByteArrayValue class that the
            // getBytes method of this cache reads.
            result = byteArrayValue.getBytes();
        }

        return result;
    }

    /// Задаёт значение undefined массива.
    protected void setUndefined(int tag, byte[] value, int tagId) {
        ByteArrayValue2 val = new ByteArrayValue2(tag);
        val.setBytes(value);
        CacheEntry.putEntry(entries, val, tagId);
    }

    /// Возвращает значение int.
    protected int getInt(int tag, int defaultValue) {
        int result = defaultValue;
        TiffDataType2 value = getValue(tag);
        if (TypeHelper.isInstance(value, ShortArrayField.class)) {
            ShortArrayField shortArrayValue = (ShortArrayField) value;
            if (shortArrayValue.getValues().length > 0) {
                // First element of the int array in a ShortArrayField; for example, Orientation
                // stored as [1] returns 1.
                result = shortArrayValue.getValues()[0];
            }
        }

        return result;
    }

    /// Задаёт значение int.
    protected void setInt(int tag, int value, int tagId) {
        // Stores a one-element array, as setLong does, and so drops any longer array under this
        // number.
        ShortArrayField val = new ShortArrayField(tag);
        val.setValues(new int[] { value });
        CacheEntry.putEntry(entries, val, tagId);
    }

    /// Возвращает массив значений int.
    protected int[] getInts(int tag) {
        int result[] = null;
        TiffDataType2 value = getValue(tag);
        if (TypeHelper.isInstance(value, ShortArrayField.class)) {
            ShortArrayField shortArrayValue = (ShortArrayField) value;
            // Whole int array, or null under the same conditions as getUnsignedRationals.
            result = shortArrayValue.getValues();
        }

        return result;
    }

    /// Задаёт массив значений int.
    protected void setInts(int tag, int[] value, int tagId) {
        ShortArrayField val = new ShortArrayField(tag);
        val.setValues(value);
        CacheEntry.putEntry(entries, val, tagId);
    }

    /// Возвращает значение тега.
    protected TiffDataType2 getValue(int tag) {
        TiffDataType2 result = null;
        // Checks containsKey first, so a missing number yields null instead of a lookup of an
        // absent key.
        if (entries.containsKey(tag)) {
            result = entries.get_Item(tag).getValue();
        }

        return result;
    }

    /// Задаёт значение тега.
    protected void setValue(TiffDataType2 value, int tagId) {
        // Stores an already built value as it is; its own getTag() decides the key, and a null
        // value throws in putEntry.
        CacheEntry.putEntry(entries, value, tagId);
    }

    /// Возвращает строку.
    protected String getString(int tag) {
        String result = null;
        TiffDataType2 value = getValue(tag);
        if (TypeHelper.isInstance(value, AsciiField.class)) {
            AsciiField asciiField = (AsciiField) value;
            // Only AsciiField values produce a string; values of any other class give null.
            result = asciiField.getValue();
        }

        return result;
    }

    /// Устанавливает значение string.
    protected void setString(int tag, String value, int tagId) {
        // The tag number goes into the AsciiField, and putEntry keys the entry by that field's
        // getTag().
        AsciiField val = new AsciiField(tag);
        val.setValue(value);
        CacheEntry.putEntry(entries, val, tagId);
    }

    /// Запись тега в кэш тегов.
    private static class CacheEntry {
        /// Идентификатор тега.
        public int getTagId() {
            return tagId;
        }

        /**
         * The setters are private and only putEntry fills an entry; an entry is never changed
         * afterwards, because a new one replaces it.
         */
        private void setTagId(int value) {
            tagId = value;
        }

        private int tagId;

        /// Значение тега.
        public TiffDataType2 getValue() {
            return value;
        }

        private void setValue(TiffDataType2 value) {
            this.value = value;
        }

        private TiffDataType2 value;

        /// Необработанное значение тега.
        public Object getObject() {
            // Null when no value is set, otherwise the value's raw form from getRawValue.
            Object result = null;
            if (getValue() != null) {
                result = getValue().getRawValue();
            }

            return result;
        }

        /// Задаёт тег и его ID в словаре.
        public static void putEntry(Dictionary3<Integer, CacheEntry> entries,
                                    TiffDataType2 value, int tagId) {
            // A null value is rejected before anything is stored, so this path never leaves an
            // entry with a null value.
            if (value == null) {
                throw new ArgumentNullException2("value");
            }

            int tag = value.getTag();
            // -1 means the group must be worked out: keep the id of an existing entry for this
            // number, otherwise use the default from ConstructorLoader.defaultIndices, otherwise
            // use 0; for example, if 0x100 is already stored with id 1, a new value put with -1
            // keeps id 1.
            if (tagId == -1) {
                if (entries.containsKey(tag)) {
                    tagId = entries.get_Item(tag).getTagId();
                } else if (ConstructorLoader.defaultIndices.containsKey(tag)) {
                    tagId = ConstructorLoader.defaultIndices.get_Item(tag).intValue();
                } else {
                    tagId = 0;
                }
            }

            // A fresh entry is built every time and set_Item overwrites any earlier one, so each
            // number holds exactly one value.
            CacheEntry entry = new CacheEntry();
            entry.setValue(value);
            entry.setTagId(tagId);
            entries.set_Item(value.getTag(), entry);
        }

        @Override
        public String toString() {
            // Text form of the raw value, converted by TypeHelper; an entry with no value converts
            // null.
            return TypeHelper.convert(getObject(), String.class);
        }
    }
}
