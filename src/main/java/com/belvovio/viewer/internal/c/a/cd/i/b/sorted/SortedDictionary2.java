/*
 * Keeps key-value pairs in two parallel arrays sorted by key under a comparator. Lookups run a
 * binary search over the first count slots, and inserts and removals shift later entries by one
 * place. Every write goes through insert, removeAt5, set_Item or clear, which keep keys[i] paired
 * with values[i] and bump a version counter. The pair, key and value enumerators snapshot that
 * counter and fail once it changes. The key and value collections are read-only live views, built
 * lazily, that read the dictionary's arrays on each call. Enumerators advance in hasNext and only
 * report the current item from next, so hasNext must be called before each next.
 */
package com.belvovio.viewer.internal.c.a.cd.i.b.sorted;

import com.belvovio.viewer.internal.c.a.cd.g.e.dictionary.KeyNotFoundException2;
import com.belvovio.viewer.internal.c.a.cd.g.collections.ComparerBase;
import com.belvovio.viewer.internal.c.a.cd.g.collections.EqualityComparerBase;
import com.belvovio.viewer.internal.compat.framework.dotnet.system.nongeneric.DictionaryEnumerator;
import com.belvovio.viewer.internal.compat.framework.dotnet.system.nongeneric.MapEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

import java.util.Comparator;

public class SortedDictionary2<TKey, TValue> implements IDictionary {

    /**
     * Shared zero-length arrays used whenever capacity drops to zero, so an empty dictionary
     * allocates no storage of its own.
     */
    private static Object[] EmptyKeys = new Object[0];
    private static Object[] EmptyValues = new Object[0];
    /**
     * Parallel arrays: slots 0 to count-1 hold keys in ascending comparer order, and each value
     * sits at the same index as its key. Slots from count onward are null or unused.
     */
    private Object[] keys;
    private Object[] values;
    private int count;
    /**
     * Raised by every insert, removal, value replacement and clear. Enumerators compare it with
     * their snapshot to detect changes made while they run.
     */
    private int version;
    private Comparator<TKey> comparer;
    private KeyCollection<TKey, TValue> keyCollection;
    private ValueCollection<TKey, TValue> valueCollection;
    private final Object syncRoot = new Object();

    /**
     * Reallocates both arrays to exactly value slots and copies the live entries over. A value
     * below count throws, which also rejects any negative value because count is never negative.
     * Zero reverts to the shared empty arrays. Example: count 3 and value 8 give new 8-slot arrays
     * with the entries in slots 0 to 2.
     */
    public final void setCapacity(int value) {
        if (value == keys.length) {
            return;
        }

        if (value < count) {
            ThrowHelper.throwArgumentOutOfRange("value", "Capacity is set to a value that is less than Count");
        }

        if (value > 0) {
            Object[] objArray0 = new Object[value];
            Object[] objArray1 = new Object[value];

            if (count > 0) {
                System.arraycopy(keys, 0, objArray0, 0, count);
                System.arraycopy(values, 0, objArray1, 0, count);
            }

            keys = objArray0;
            values = objArray1;
        } else {
            keys = EmptyKeys;
            values = EmptyValues;
        }
    }

    @Override
    public final int size() {
        return count;
    }

    public final IndexedTermList<TKey> getKeyCollection() {
        return lazyKeyCollection();
    }

    public final IndexedTermList<TValue> getValueCollection() {
        return lazyValueCollection();
    }

    /**
     * Finds the key by binary search and returns its value. A missing key throws, and a null key
     * throws from indexOfKey. The return after the throw helper is never reached, but the compiler
     * needs it because the helper is declared void.
     */
    @Override
    public final Object get_Item(Object key) {
        int i = indexOfKey((TKey) key);

        if (i >= 0) {
            return values[i];
        }

        ThrowHelper.throwKeyNotFound();
        return null;
    }

    @Override
    public final void set_Item(Object key, Object value) {
        if (key == null) {
            ThrowHelper.throwArgumentNullException("key");
        }

        int i = ArrayUtils2.binarySearch(ArrayUtils2.boxArray(keys), 0, count, key, comparer);
        if (i >= 0) {
            values[i] = value;
            version++;
        } else {
            insert(~i, (TKey) key, (TValue) value);
        }
    }

    /**
     * Starts empty with the default comparer; capacity grows on the first insert.
     */
    public SortedDictionary2() {
        keys = EmptyKeys;
        values = EmptyValues;
        count = 0;
        comparer = ComparerBase.getDefault();
    }

    @Override
    public final void addItem(Object key, Object value) {
        if (key == null) {
            ThrowHelper.throwArgumentNullException("key");
        }

        int i = ArrayUtils2.binarySearch(ArrayUtils2.boxArray(keys), 0, count, key, comparer);
        if (i >= 0) {
            ThrowHelper.throwArgumentException("An element with the same key already exists");
        }

        insert(~i, (TKey) key, (TValue) value);
    }

    public final void addEntry(KeyValuePair2<TKey, TValue> item) {
        addItem(item.getKey(), item.getValue());
    }

    /**
     * True only when the key is present and its stored value equals the given one under the
     * default equality comparer. The key is located through the sorting comparer, not through
     * equals.
     */
    public final boolean containsEntry(KeyValuePair2<TKey, TValue> item) {
        int i = indexOfKey(item.getKey());
        return i >= 0 && EqualityComparerBase.getDefault().equals(values[i], item.getValue());
    }

    /**
     * Removes the pair only when both key and value match, as in containsEntry. A matching key
     * with a different value leaves the dictionary unchanged and returns false.
     */
    public final boolean removeEntry(KeyValuePair2<TKey, TValue> item) {
        int i = indexOfKey(item.getKey());
        if (i >= 0 && EqualityComparerBase.getDefault().equals(values[i], item.getValue())) {
            removeAt5(i);
            return true;
        }

        return false;
    }

    /**
     * Builds the key view on first request and caches it. The view holds no copy, so later changes
     * to the dictionary show through it.
     */
    private KeyCollection<TKey, TValue> lazyKeyCollection() {
        if (keyCollection == null) {
            keyCollection = new KeyCollection<TKey, TValue>(this);
        }

        return keyCollection;
    }

    private ValueCollection<TKey, TValue> lazyValueCollection() {
        if (valueCollection == null) {
            valueCollection = new ValueCollection<TKey, TValue>(this);
        }

        return valueCollection;
    }

    @Override
    public final void clear() {
        version++;
        ArrayUtils2.clear(TypeHelper.cast(keys, ArrayUtils2.class), 0, count);
        ArrayUtils2.clear(TypeHelper.cast(values, ArrayUtils2.class), 0, count);
        count = 0;
    }

    @Override
    public final boolean containsKey(Object key) {
        return indexOfKey((TKey) key) >= 0;
    }

    /**
     * Scans the values linearly, since only keys are kept sorted.
     */
    public final boolean containsValue(TValue value) {
        return indexOfValue(value) >= 0;
    }

    /**
     * Writes each pair as a new KeyValuePair2 in key order, starting at index. index may equal
     * array.length only when there are no entries to write; otherwise the space check throws.
     * Example: array length 5, index 3 and three entries leave 2 free slots, so it throws.
     */
    public final void copyToEntries(KeyValuePair2<TKey, TValue>[] array, int index) {
        if (array == null) {
            ThrowHelper.throwArgumentNullException("array");
        }

        if (index < 0 || index > array.length) {
            ThrowHelper.throwArgumentOutOfRange("arrayIndex", "index is less than zero or index is equal to or greater than size of array");
        }

        if (array.length - index < size()) {
            ThrowHelper.throwArgumentException("The number of elements in the source collection is greater than the available space from arrayIndex to the end of the destination array");
        }

        for (int i = 0; i < size(); i++) {
            array[index + i] = new KeyValuePair2<TKey, TValue>((TKey) keys[i], (TValue) values[i]);
        }
    }

    /**
     * Grows to double the current length, or to 4 from empty, but never below min. Example: length
     * 4 and min 5 give 8; length 0 gives 4.
     */
    private void ensureCapacity(int min) {
        int i = keys.length == 0 ? 4 : keys.length * 2;
        if (i < min) {
            i = min;
        }

        setCapacity(i);
    }

    /**
     * Bounds-checked read used by the value view's get_Item; only slots below count are valid.
     */
    private TValue getValueAt(int index) {
        if (index < 0 || index >= count) {
            ThrowHelper.throwArgumentOutOfRange("index", "index is less than zero or index is equal to or greater than Count");
        }

        return (TValue) values[index];
    }

    @Override
    public final ChunkIterator<KeyValuePair2<TKey, TValue>> iterator() {
        return new Enumerator<TKey, TValue>(this, 1);
    }

    private TKey getKeyAt(int index) {
        if (index < 0 || index >= count) {
            ThrowHelper.throwArgumentOutOfRange("index", "index is less than zero or index is equal to or greater than Count");
        }

        return (TKey) keys[index];
    }

    /**
     * Runs a binary search over the first count keys with the comparer. Any negative result is
     * flattened to -1, which drops the insertion point that set_Item and addItem use. A null key
     * throws before the search.
     */
    public final int indexOfKey(TKey key) {
        if (key == null) {
            ThrowHelper.throwArgumentNullException("key");
        }

        int i = ArrayUtils2.binarySearch(ArrayUtils2.boxArray(keys), 0, count, key, comparer);
        if (i < 0) {
            return -1;
        }

        return i;
    }

    public final int indexOfValue(TValue value) {
        return ArrayUtils2.indexOf(ArrayUtils2.boxArray(values), value, 0, count);
    }

    /**
     * Grows storage when full, shifts the entries from index one slot right so the order holds,
     * then writes the pair there. Example: count 3 and index 1 move slots 1 and 2 to 2 and 3.
     * Callers must pass an index that keeps the keys sorted, because the index is not checked
     * here.
     */
    private void insert(int index, TKey key, TValue value) {
        if (count == keys.length) {
            ensureCapacity(count + 1);
        }

        if (index < count) {
            System.arraycopy(keys, index, keys, index + 1, count - index);
            System.arraycopy(values, index, values, index + 1, count - index);
        }

        keys[index] = key;
        values[index] = value;
        count++;
        version++;
    }

    @Override
    public final boolean tryGetValue(Object key, Object[] value) {
        // Reports the value through slot 0 of the caller's array, writing null when the key is
        // absent. The array needs at least one slot, or the write throws. A null key throws from
        // indexOfKey.
        int i = indexOfKey((TKey) key);

        if (i >= 0) {
            value[0] = values[i];
            return true;
        }

        value[0] = null;
        return false;
    }

    /**
     * Removes the pair at index by shifting later entries one slot left. The freed slot at the end
     * is nulled so the arrays keep no reference to removed objects. Example: count 4 and index 1
     * move slots 2 and 3 to 1 and 2 and clear slot 3.
     */
    public final void removeAt5(int index) {
        if (index < 0 || index >= count) {
            ThrowHelper.throwArgumentOutOfRange("index", "index is less than zero or index is equal to or greater than Count");
        }

        count--;

        if (index < count) {
            System.arraycopy(keys, index + 1, keys, index, count - index);
            System.arraycopy(values, index + 1, values, index, count - index);
        }

        keys[count] = null;
        values[count] = null;
        version++;
    }

    @Override
    public final boolean removeItemByKey(Object key) {
        int i = indexOfKey((TKey) key);

        if (i >= 0) {
            removeAt5(i);
        }

        return i >= 0;
    }

    @Override
    public ICollection2 getValues() {
        return getValueCollection();
    }

    @Override
    public ICollection2 getKeys() {
        return getKeyCollection();
    }

    /**
     * These non-generic overloads cast the item to KeyValuePair2 and forward to the pair methods,
     * so an item of any other type throws ClassCastException.
     */
    @Override
    public boolean removeItem(Object item) {
        return removeEntry((KeyValuePair2<TKey, TValue>) item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        copyToEntries((KeyValuePair2<TKey, TValue>[]) array, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item) {
        return containsEntry((KeyValuePair2<TKey, TValue>) item);
    }

    @Override
    public void addItem(Object item) {
        addEntry((KeyValuePair2<TKey, TValue>) item);
    }

    /**
     * Each method always throws, so code after a call never runs. Callers still add returns where
     * the compiler needs them.
     */
    public static class ThrowHelper {
        public static void throwKeyNotFound() {
            throw new KeyNotFoundException2();
        }

        public static void throwArgumentException(String message) {
            throw new ArgumentException2(message);
        }

        public static void throwArgumentNullException(String name) {
            throw new ArgumentNullException2(name);
        }

        public static void throwArgumentOutOfRange(String arg, String message) {
            throw new ArgumentOutOfRangeException2(arg, message);
        }

        public static void throwInvalidOperation(String message) {
            throw new InvalidOperationException2(message);
        }

        public static void throwNotSupported(String message) {
            throw new NotSupportedException2(message);
        }
    }

    /**
     * Enumerates pairs. index counts the items already yielded: 0 means hasNext has not run, 1 to
     * count means a current pair is loaded, and count+1 means the end was reached. Reading getKey,
     * getValue, getEntry or next outside the middle range throws.
     */
    @MarkerAttribute
    private static class Enumerator<TKey, TValue> extends TypedBase implements DictionaryEnumerator, ChunkIterator
    {
        private SortedDictionary2<TKey, TValue> dictionary;
        private TKey key;
        private TValue value;
        private int index;
        private int version;
        // 2 yields MapEntry items from next(), any other kind yields KeyValuePair2 items
        private int kind;

        /**
         * Used by copyEnumerator, which fills every field through copyTo.
         */
        public Enumerator() {}

        @Override
        public final Object getKey() {
            if (index == 0 || index == dictionary.size() + 1) {
                ThrowHelper.throwInvalidOperation("Enum operation cant happen");
            }

            return key;
        }

        @Override
        public final MapEntry getEntry() {
            if (index == 0 || index == dictionary.size() + 1) {
                ThrowHelper.throwInvalidOperation("Enum operation cant happen");
            }

            return new MapEntry(key, value);
        }

        @Override
        public final Object next() {
            if (index == 0 || index == dictionary.size() + 1) {
                ThrowHelper.throwInvalidOperation("Enum operation cant happen");
            }

            if (kind == 2) {
                return new MapEntry(key, value);
            }

            return new KeyValuePair2<TKey, TValue>(key, value);
        }

        @Override
        public final Object getValue() {
            if (index == 0 || index == dictionary.size() + 1) {
                ThrowHelper.throwInvalidOperation("Enum operation cant happen");
            }

            return value;
        }

        public Enumerator(SortedDictionary2<TKey, TValue> sortedDictionary, int kind) {
            this.dictionary = sortedDictionary;
            index = 0;
            version = this.dictionary.version;
            this.kind = kind;
            key = null;
            value = null;
        }

        @Override
        public final void dispose() {
            index = 0;
            key = null;
            value = null;
        }

        @Override
        public final boolean hasNext() {
            if (version != dictionary.version) {
                ThrowHelper.throwInvalidOperation("failed version");
            }

            if ((index & 0xFFFFFFFFl) < (dictionary.size() & 0xFFFFFFFFl)) {
                key = (TKey) dictionary.keys[index];
                value = (TValue) dictionary.values[index];
                index++;
                return true;
            }

            index = dictionary.size() + 1;
            key = null;
            value = null;
            return false;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * Copies the full state, including position and version snapshot, so the copy continues
         * from the same place independently of this one.
         */
        public void copyTo(Enumerator c) {
            c.dictionary = dictionary;
            c.key = key;
            c.value = value;
            c.index = index;
            c.version = version;
            c.kind = kind;
        }

        public Enumerator copyEnumerator() {
            Enumerator c = new Enumerator();
            copyTo(c);
            return c;
        }

        @Override
        public Object clone() {
            return copyEnumerator();
        }

        private boolean isEqualTo(Enumerator objEnumerator) {
            // Two enumerators are equal when they share the dictionary, current pair, position,
            // snapshot and kind.
            return DelegateUtils.areEqual(objEnumerator.dictionary, dictionary) && DelegateUtils.areEqual(objEnumerator.key, key) && DelegateUtils.areEqual(objEnumerator.value, value) && objEnumerator.index == index && objEnumerator.version == version && objEnumerator.kind == kind;
        }

        @Override
        public boolean equals(Object obj) {
            if (DelegateUtils.areSame(null, obj))
                return false;
            if (DelegateUtils.areSame(this, obj))
                return true;
            if (!(obj instanceof Enumerator))
                return false;
            return isEqualTo((Enumerator) obj);
        }

        @Override
        public Object Clone() {
            return copyEnumerator();
        }

        @Override
        public void CloneTo(Object cloneTo) {
            copyTo((Enumerator) cloneTo);
        }
    }

    /**
     * Enumerates keys with the same protocol: hasNext advances and loads current, and next returns
     * it. Unlike the pair enumerator, next does not check the position, so it returns null before
     * the first hasNext and after the end.
     */
    @MarkerAttribute
    private final class KeyEnumerator<TKey, TValue> implements ChunkIterator<TKey> {
        private SortedDictionary2<TKey, TValue> dictionary;
        private int index;
        private int version;
        private TKey current;

        public KeyEnumerator(SortedDictionary2<TKey, TValue> sortedDictionary) {
            this.dictionary = sortedDictionary;
            version = this.dictionary.version;
        }

        @Override
        public final void dispose() {
            index = 0;
            current = null;
        }

        @Override
        public final boolean hasNext() {
            if (version != dictionary.version) {
                ThrowHelper.throwInvalidOperation("failed version");
            }

            if ((index & 0xFFFFFFFFl) < (dictionary.size() & 0xFFFFFFFFl)) {
                current = (TKey) dictionary.keys[index];
                index++;
                return true;
            }

            index = dictionary.size() + 1;
            current = null;
            return false;
        }

        @Override
        public final TKey next() {
            return current;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Read-only view of the keys in sorted order. Size, reads and lookups go to the live
     * dictionary, and every mutator throws NotSupportedException2.
     */
    @MarkerAttribute
    private final class KeyCollection<TKey, TValue> implements IndexedTermList<TKey> {
        private SortedDictionary2<TKey, TValue> dictionary;

        @Override
        public final int size() {
            return dictionary.count;
        }

        @Override
        public final TKey get_Item(int index) {
            return dictionary.getKeyAt(index);
        }

        @Override
        public final void set_Item(int index, TKey value) {
            ThrowHelper.throwNotSupported("Operation not supported");
        }

        public KeyCollection(SortedDictionary2<TKey, TValue> dictionary) {
            this.dictionary = dictionary;
        }

        @Override
        public final void addItem(TKey item) {
            ThrowHelper.throwNotSupported("Operation not supported");
        }

        @Override
        public final void clear() {
            ThrowHelper.throwNotSupported("Operation not supported");
        }

        @Override
        public final boolean containsItem(TKey item) {
            return dictionary.containsKey(item);
        }

        @Override
        public final void copyToTArray(TKey[] array, int arrayIndex) {
            // Copies size keys in sorted order into array, starting at arrayIndex.
            ArrayUtils2.copy(dictionary.keys, 0, array, arrayIndex, dictionary.size());
        }

        @Override
        public final void insertItem(int index, TKey item) {
            ThrowHelper.throwNotSupported("Operation not supported");
        }

        @Override
        public final ChunkIterator<TKey> iterator() {
            return new KeyEnumerator<TKey, TValue>(this.dictionary);
        }

        @Override
        public final int indexOfItem(TKey item) {
            if (item == null) {
                ThrowHelper.throwArgumentNullException("key");
            }

            int i = ArrayUtils2.binarySearch(ArrayUtils2.boxArray(dictionary.keys), 0, dictionary.size(), item, dictionary.comparer);
            if (i >= 0) {
                return i;
            }

            return -1;
        }

        @Override
        public final boolean removeItem(TKey item) {
            ThrowHelper.throwNotSupported("Operation not supported");
            return false;
        }

        @Override
        public final void removeAt(int index) {
            ThrowHelper.throwNotSupported("Operation not supported");
        }
    }

    /**
     * Enumerates values with the same protocol as the key enumerator. Replacing a value through
     * set_Item bumps version, so this enumerator fails even though no key changed.
     */
    @MarkerAttribute
    private final class ValueEnumerator<TKey, TValue> implements ChunkIterator<TValue> {
        private SortedDictionary2<TKey, TValue> dictionary;
        private int index;
        private int version;
        private TValue current;

        public ValueEnumerator(SortedDictionary2<TKey, TValue> sortedDictionary) {
            this.dictionary = sortedDictionary;
            version = this.dictionary.version;
        }

        @Override
        public final void dispose() {
            index = 0;
            current = null;
        }

        @Override
        public final boolean hasNext() {
            if (version != dictionary.version) {
                ThrowHelper.throwInvalidOperation("failed version");
            }

            if ((index & 0xFFFFFFFFl) < (dictionary.size() & 0xFFFFFFFFl)) {
                current = (TValue) dictionary.values[index];
                index++;
                return true;
            }

            index = dictionary.size() + 1;
            current = null;
            return false;
        }

        @Override
        public final TValue next() {
            return current;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Read-only view of the values in key order. Containment and index lookups scan linearly
     * because values are unsorted, and every mutator throws NotSupportedException2.
     */
    @MarkerAttribute
    private final class ValueCollection<TKey, TValue> implements IndexedTermList<TValue> {
        private SortedDictionary2<TKey, TValue> dictionary;

        @Override
        public final int size() {
            return dictionary.count;
        }

        @Override
        public final TValue get_Item(int index) {
            return dictionary.getValueAt(index);
        }

        @Override
        public final void set_Item(int index, TValue value) {
            ThrowHelper.throwNotSupported("Operation not supported");
        }

        public ValueCollection(SortedDictionary2<TKey, TValue> dictionary) {
            this.dictionary = dictionary;
        }

        @Override
        public final void addItem(TValue item) {
            ThrowHelper.throwNotSupported("Operation not supported");
        }

        @Override
        public final void clear() {
            ThrowHelper.throwNotSupported("Operation not supported");
        }

        @Override
        public final boolean containsItem(TValue item) {
            return dictionary.containsValue(item);
        }

        @Override
        public final void copyToTArray(TValue[] array, int arrayIndex) {
            ArrayUtils2.copy(dictionary.values, 0, array, arrayIndex, dictionary.size());
        }

        @Override
        public final void insertItem(int index, TValue item) {
            ThrowHelper.throwNotSupported("Operation not supported");
        }

        @Override
        public final ChunkIterator<TValue> iterator() {
            return new ValueEnumerator<TKey, TValue>(this.dictionary);
        }

        @Override
        public final int indexOfItem(TValue item) {
            return ArrayUtils2.indexOf(ArrayUtils2.boxArray(dictionary.values), item, 0, dictionary.size());
        }

        @Override
        public final boolean removeItem(TValue item) {
            ThrowHelper.throwNotSupported("Operation not supported");
            return false;
        }

        @Override
        public final void removeAt(int index) {
            ThrowHelper.throwNotSupported("Operation not supported");
        }
    }
}
