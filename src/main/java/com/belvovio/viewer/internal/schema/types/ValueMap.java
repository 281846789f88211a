/*
 * Stores attributes by qualified name while keeping insertion order. A dictionary answers key
 * lookups, and a parallel entry list keeps the order that getValues and its enumerator follow.
 * Every mutating method updates both structures. Replacing or removing a key finds its list slot
 * by searching for the old attribute instance by reference, so a replaced entry keeps its
 * position.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.core.platform.runtime.collections.DictionaryEntry;
import com.belvovio.viewer.internal.core.platform.runtime.collections.ObjectCollection;
import com.belvovio.viewer.internal.core.platform.runtime.collections.ObjectEnumerator;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.platform.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.platform.runtime.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.platform.runtime.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.core.platform.runtime.framework.system.xml.TextField;
import com.belvovio.viewer.internal.xml3.XmlQualifiedName;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;

import java.util.Iterator;

public class ValueMap {
    private Dictionary2<XmlQualifiedName, Attribute2> dictionary = new Dictionary2<XmlQualifiedName, Attribute2>();
    private ItemList<Entry> entries = new ItemList<Entry>();

    /**
     * A new key goes to the end of the entry list, which fixes its position in enumeration.
     */
    public final void add(XmlQualifiedName key, Attribute2 value) {
        dictionary.addItem(key, value);
        entries.addItem(new Entry(key, value));
    }

    public final void set(XmlQualifiedName key, Attribute2 value) {
        Attribute2[] oldValueHolder = {null};
        boolean contains = dictionary.tryGetValue(key, oldValueHolder);
        Attribute2 oldValue = oldValueHolder[0];

        // The new entry takes the old one's slot, so a replacement leaves enumeration order
        // unchanged.
        if (contains) {
            dictionary.set_Item(key, value);

            // The slot is found by reference equality with the old attribute. If the same instance
            // is stored under two keys, the first slot holding it is chosen.
            int index = indexOfValue(oldValue);
            entries.set_Item(index, new Entry(key, value));
        } else {
            add(key, value);
        }
    }

    /**
     * Same as set, except that an absent key stays absent instead of being added.
     */
    public final void update(XmlQualifiedName key, Attribute2 value) {
        Attribute2[] oldValueHolder = {null};
        boolean contains = dictionary.tryGetValue(key, oldValueHolder);
        Attribute2 oldValue = oldValueHolder[0];

        if (contains) {
            dictionary.set_Item(key, value);

            int index = indexOfValue(oldValue);
            entries.set_Item(index, new Entry(key, value));
        }
    }

    public final void clear() {
        dictionary.clear();
        entries.clear();
    }

    public final void remove(XmlQualifiedName key) {
        Attribute2[] valueHolder = {null};
        boolean contains = dictionary.tryGetValue(key, valueHolder);
        Attribute2 valueToRemove = valueHolder[0];

        if (contains) {
            dictionary.removeItemByKey(key);

            // The list slot is located by the removed attribute's identity, as in set.
            int index = indexOfValue(valueToRemove);
            entries.removeAt(index);
        }
    }

    private int indexOfValue(Attribute2 value) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get_Item(i).value == value)
                return i;
        }

        return -1;
    }

    public final int getCount() {
        return dictionary.size();
    }

    public final boolean containsKey(XmlQualifiedName key) {
        return dictionary.containsKey(key);
    }

    /**
     * Returns null both for an absent key and for a key mapped to null; containsKey tells the two
     * apart.
     */
    public final Attribute2 getValue(XmlQualifiedName key) {
        Attribute2[] result = {null};
        boolean contains = dictionary.tryGetValue(key, result);

        if (contains)
            return result[0];

        return null;
    }

    public final ObjectCollection getValues() {
        // The collection shares the live entry list but fixes its count now, so it reports the
        // size at the time of this call.
        return new ItemCollection(entries, dictionary.size());
    }

//region inner types

    public static class Enumerator implements ObjectEnumerator {
        private ItemList<Entry> entries;

        // 0 yields keys, 1 values, 2 key/value entries
        private int mode;

        protected int index;

        protected int count;

        protected XmlQualifiedName currentKey;

        protected Attribute2 currentValue;

        /**
         * Starts before the first element, at index -1; count is fixed here and bounds the walk.
         */
        public Enumerator(ItemList<Entry> entries, int count, int mode) {
            this.entries = entries;
            this.count = count;
            this.mode = mode;
            this.index = -1;
        }

        @Override
        public final Object next() {
            // next returns the element loaded by the latest hasNext and does not advance, so
            // calling it before any hasNext throws.
            if (index == -1)
                throw new ImageFormatException(TextField.format("Enumeration has not started. Call MoveNext.", StringUtil.DEFAULT_FONT));

            if (index >= count)
                throw new ImageFormatException(TextField.format("Enumeration has already finished.", StringUtil.DEFAULT_FONT));

            switch (mode) {
                case 0:
                    return this.currentKey;
                case 1:
                    return this.currentValue;
                case 2:
                    // Mode 2 builds a fresh DictionaryEntry on each call.
                    return new DictionaryEntry(this.currentKey, this.currentValue);
                default:
                    return null;
            }
        }

        @Override
        public final boolean hasNext() {
            // Every call advances, so callers must call hasNext exactly once per element, as a
            // for-each loop does. Example: with count 2, the first two calls load entries 0 and 1
            // and the third returns false. With count 0, the first call sees -1 >= -1 and returns
            // false.
            if (this.index >= count - 1) {
                this.currentValue = null;
                this.currentKey = null;
                return false;
            }

            this.index++;

            this.currentValue = this.entries.get_Item(this.index).value;
            this.currentKey = this.entries.get_Item(this.index).key;
            return true;
        }

        @Override
        public final void reset() {
            // Returns to the pre-start state, so the next hasNext loads the first entry again.
            this.index = -1;
            this.currentValue = null;
            this.currentKey = null;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

    }

    public static class ItemCollection implements ObjectCollection {
        private ItemList<Entry> entries;

        private int count;

        public ItemCollection(ItemList<Entry> entries, int count) {
            this.entries = entries;
            this.count = count;
        }

        @Override
        public final int size() {
            return count;
        }

        @Override
        public final Object getSyncRoot() {
            return this.entries.getSyncRoot();
        }

        @Override
        public final void copyTo(SystemArray array, int index) {
            // Copies values only, not keys, into consecutive slots starting at index; a negative
            // index throws before anything is written.
            if (array == null)
                throw new ArgumentNullException3("array");

            if (index < 0)
                throw new ArgumentOutOfRangeException2("arrayIndex");

            for (int i = 0; i < this.count; i++) {
                array.setItemChecked(this.entries.get_Item(i).value, index++);
            }
        }

        @Override
        public final ObjectEnumerator getEnumerator() {
            // Mode 1 makes the enumerator yield attribute values, matching this collection's role
            // as the map's values.
            return new Enumerator(entries, count, 1);
        }

        @Override
        public Iterator iterator() {
            return getEnumerator();
        }

    }

    /**
     * A key and attribute pair. Copies share the same key and attribute references, and equality
     * compares both fields with equalsValue.
     */
    public static class Entry extends AbstractValueProvider {
        public Entry() {
        }

        public Entry(XmlQualifiedName key, Attribute2 value) {
            this.key = key;
            this.value = value;
        }

        public XmlQualifiedName key;

        public Attribute2 value;

        public void copyTo(Entry target) {
            Entry result = target == null ? new Entry() : target;
            result.key = this.key;
            result.value = this.value;
        }

        public Entry copy() {
            Entry result = new Entry();
            this.copyTo(result);

            return result;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean equalsEntry(Entry other) {
            return ObjectUtils.equalsValue(other.key, this.key)
                    && ObjectUtils.equalsValue(other.value, this.value);
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }

            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }

            Entry entry = obj instanceof Entry ? (Entry) obj : null;
            return entry != null && equalsEntry(entry);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

    }

//endregion
}
