package com.belvovio.viewer.internal.c.a.connector.collections;

import com.belvovio.viewer.internal.compat.runtime.system.collections.DictionaryEntry;
import com.belvovio.viewer.internal.compat.runtime.system.collections.IDictionaryEnumerator;
import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.compat.runtime.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.compat.runtime.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.compat.runtime.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.compat.runtime.system.exceptions.FontFormatException2;
import com.belvovio.viewer.internal.compat.runtime.system.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.compat.runtime.system.exceptions.KeyNotFoundException;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Comparator;
import java.util.Iterator;

/**
 * Represents a collection of key/value pairs that are sorted on the key.
 * 
 * @param <TKey> The type of keys in the collection.
 * @param <TValue> The type of values in the collection.
 */
@SuppressWarnings("unchecked")
public class SortedDictionary2<TKey, TValue> implements ICollectionWrapper {
    /**
     * Every method throws unconditionally. Callers that return after calling one do so only for
     * the compiler.
     */
    public static class ThrowHelper {
        public static void throwKeyNotFound() {
            throw new KeyNotFoundException();
        }

        public static void throwArgument(String message) {
            throw new ArgumentException2(message);
        }

        public static void throwArgumentNull(String paramName) {
            throw new ArgumentNullException3(paramName);
        }

        public static void throwArgumentOutOfRange(String paramName, String message) {
            throw new ArgumentOutOfRangeException2(paramName, message);
        }

        public static void throwInvalidOperation(String message) {
            throw new ImageFormatException(message);
        }

        public static void throwNotSupported(String message) {
            throw new FontFormatException2(message);
        }
    }

    /**
     * Shared by every instance with zero capacity. Having no slots, they are never written;
     * insertEntry grows capacity whenever count equals the length.
     */
    private static Object[] emptyKeys = new Object[0];
    private static Object[] emptyValues = new Object[0];

    /**
     * keys and values are parallel arrays. Slots 0..count-1 hold the entries, with keys in
     * ascending comparer order and values[i] belonging to keys[i]; slots from count up are null.
     * Binary search and every shift rely on this.
     */
    private Object[] keys;
    private Object[] values;

    private int count;
    /**
     * Bumped by every change to the entries. Enumerators compare it with the value they captured
     * to detect modification.
     */
    private int version;
    /**
     * Orders the keys for every binary search. It is set only during construction, so entries stay
     * sorted by a single ordering.
     */
    private java.util.Comparator<TKey> comparer;
    private KeyCollection<TKey, TValue> keyCollection;
    private ValueCollection<TKey, TValue> valueCollection;

    private final Object syncRoot = new Object();

    /**
     * Setting the current length does nothing. A value below count throws so no entry is lost.
     * Only zero reaches the else branch, since a negative value is already below count.
     */
    public final void setCapacity(int value) {
        if (value == keys.length) {
            return;
        }
        if (value < count) {
            ThrowHelper.throwArgumentOutOfRange("value", "Capacity is set to a value that is less than Count");
        }
        if (value > 0) {
            Object[] newKeys = new Object[value];
            Object[] newValues = new Object[value];
            if (count > 0) {
                SystemArray.copyReferences(TypeUtil.castTo(keys, SystemArray.class), 0, TypeUtil.castTo(newKeys, SystemArray.class), 0, count);
                SystemArray.copyReferences(TypeUtil.castTo(values, SystemArray.class), 0, TypeUtil.castTo(newValues, SystemArray.class), 0, count);
            }
            keys = newKeys;
            values = newValues;
        } else {
            keys = emptyKeys;
            values = emptyValues;
        }
    }

    @Override
    public final int size() {
        return count;
    }

    public final IList2<TKey> keyCollection() {
        return getKeyCollection();
    }

    public final IList2<TValue> valueCollection() {
        return getValueCollection();
    }

    @Override
    public final Object get_Item(Object key) {
        // A missing key throws KeyNotFoundException; a null key throws from indexOfKey.
        int i = indexOfKey((TKey) key);
        if (i >= 0) {
            return values[i];
        }
        ThrowHelper.throwKeyNotFound();
        // Not reached, as throwKeyNotFound always throws; the return only satisfies the compiler.
        return null;
    }

    @Override
    public final void set_Item(Object key, Object value) {
        if (key == null) {
            ThrowHelper.throwArgumentNull("key");
        }
        // When the key is missing, the search returns the bitwise complement of its insertion
        // point. Example: keys [1, 3, 5] and key 4 give -3, and ~(-3) = 2 puts 4 between 3 and 5,
        // keeping the keys sorted.
        int i = SystemArray.binarySearchRange(SystemArray.wrap(keys), 0, count, key, comparer);
        if (i >= 0) {
            values[i] = value;
            // Overwriting the value of an existing key still bumps version, so open enumerators
            // fail even though the key order is unchanged.
            version++;
            return;
        }
        insertEntry(~i, (TKey) key, (TValue) value);
    }

    public SortedDictionary2() {
        keys = emptyKeys;
        values = emptyValues;
        count = 0;
        comparer = Comparer2.getDefault();
    }

    public SortedDictionary2(int capacity) {
        // A negative capacity throws. Zero gives zero-length arrays of its own rather than the
        // shared empty ones.
        if (capacity < 0) {
            ThrowHelper.throwArgumentOutOfRange("capacity", "capacity is less than zero");
        }
        keys = new Object[capacity];
        values = new Object[capacity];
        comparer = Comparer2.getDefault();
    }

    /**
     * Initializes a new instance of the SortedDictionary class with a
     * specified comparer.
     * 
     * @param comparer The comparer to use when comparing keys, or null to
     *            use the default comparer.
     */
    public SortedDictionary2(java.util.Comparator<TKey> comparer) {
        this();
        // A null comparer keeps the default set by this().
        if (comparer == null) {
            return;
        }
        this.comparer = comparer;
    }

    public SortedDictionary2(int capacity, java.util.Comparator<TKey> comparer) {
        this(comparer);
        // A capacity of 0 matches the empty arrays and returns early; a negative one is below
        // count 0 and throws.
        setCapacity(capacity);
    }

    /**
     * Initializes a new instance of the SortedDictionary class with
     * entries from the specified ICollectionWrapper and the default
     * comparer.
     * 
     * @param dictionary The ICollectionWrapper whose entries to copy to
     *            the new SortedDictionary.
     */
    public SortedDictionary2(ICollectionWrapper<TKey, TValue> dictionary) {
        this(dictionary, null);
    }

    public SortedDictionary2(ICollectionWrapper<TKey, TValue> dictionary, java.util.Comparator<TKey> comparer) {
        // The size is read before the null check because the delegated constructor call must come
        // first. A null dictionary gets capacity 0 and then throws.
        this((dictionary != null) ? dictionary.size() : 0, comparer);
        if (dictionary == null) {
            ThrowHelper.throwArgumentNull("dictionary");
        }
        // Keys and values are copied through separate enumerators into matching positions. The
        // source must enumerate keys and values in the same order for pairs to stay together.
        copyTo(dictionary.getKeys(), keys, 0);
        copyTo(dictionary.getValues(), values, 0);
        // Sorting the keys carries each value along, so pairs stay together in key order. count is
        // set only afterwards.
        SystemArray.sortWithValues(SystemArray.wrap(keys), SystemArray.wrap(values), comparer);
        count = dictionary.size();
    }

    /**
     * Writes each item at consecutive positions from index with no bounds check; the array must
     * have room for every item.
     */
    private <T> void copyTo(ICollection2<T> collection, Object[] array, int index) {
        Iterator enumerator = collection.getEnumerator();
        while (enumerator.hasNext()) {
            array[index] = enumerator.next();
            index++;
        }
    }

    /**
     * Adds an element with the specified key and value to the
     * ICollectionWrapper.
     * 
     * @param key The key of the element to add.
     * @param value The value of the element to add.
     */
    @Override
    public final void addItem(Object key, Object value) {
        if (key == null) {
            ThrowHelper.throwArgumentNull("key");
        }
        // An existing key is rejected rather than overwritten. Otherwise the same insertion-point
        // rule as set_Item applies.
        int num = SystemArray.binarySearchRange(SystemArray.wrap(keys), 0, count, key, comparer);
        if (num >= 0) {
            ThrowHelper.throwArgument("An element with the same key already exists");
        }
        insertEntry(~num, (TKey) key, (TValue) value);
    }

    public final void addEntry(KeyValuePair2<TKey, TValue> entry) {
        addItem(entry.getKey(), entry.getValue());
    }

    /**
     * The key is found with the comparer, and the value must also match by default equality. The
     * same key with a different value counts as absent.
     */
    public final boolean containsEntry(KeyValuePair2<TKey, TValue> entry) {
        int num = indexOfKey(entry.getKey());
        return ((num >= 0) && (EqualityComparer2.getDefault().equals(values[num], entry.getValue())));
    }

    public final boolean removeEntry(KeyValuePair2<TKey, TValue> entry) {
        int num = indexOfKey(entry.getKey());
        // Removes only when both key and value match; otherwise the dictionary is unchanged and
        // false is returned.
        if ((num >= 0) && (EqualityComparer2.getDefault().equals(values[num], entry.getValue()))) {
            removeAt10(num);
            return true;
        }
        return false;
    }

    /**
     * Created on first use and cached, so every call returns the same view over this dictionary.
     * The view reads live state rather than a copy.
     */
    private KeyCollection<TKey, TValue> getKeyCollection() {
        if (keyCollection == null) {
            keyCollection = new KeyCollection<TKey, TValue>(this);
        }
        return keyCollection;
    }

    private ValueCollection<TKey, TValue> getValueCollection() {
        if (valueCollection == null) {
            valueCollection = new ValueCollection<TKey, TValue>(this);
        }
        return valueCollection;
    }

    /**
     * Removes all elements from the ICollectionWrapper.
     */
    @Override
    public final void clear() {
        // Only the first count slots are nulled; the capacity stays.
        version++;
        SystemArray.clearReferences(TypeUtil.castTo(keys, SystemArray.class), 0, count);
        SystemArray.clearReferences(TypeUtil.castTo(values, SystemArray.class), 0, count);
        count = 0;
    }

    /**
     * Determines whether the ICollectionWrapper contains an element with
     * the specified key.
     * 
     * @param key The key.
     * @return true if the ICollectionWrapper contains an element
     *         with the specified key; otherwise, false.
     */
    @Override
    public final boolean containsKey(java.lang.Object key) {
        return (indexOfKey((TKey) key)) >= 0;
    }

    /**
     * Determines whether the ICollectionWrapper contains a specific
     * value.
     * 
     * @param value The value.
     * @return true if the ICollectionWrapper contains an element
     *         with the specified value; otherwise, false.
     */
    public final boolean containsValue(TValue value) {
        return indexOfValue((TValue) value) >= 0;
    }

    /**
     * Copies the elements of the ICollectionWrapper to the specified
     * array of KeyValuePair structures, starting at the specified
     * index.
     * 
     * @param array The one-dimensional array that is the destination of
     *            the KeyValuePair structures.
     * @param arrayIndex The zero-based index in array at which copying begins.
     */
    public final void copyToEntries(KeyValuePair2<TKey, TValue>[] array, int arrayIndex) {
        if (array == null) {
            ThrowHelper.throwArgumentNull("array");
        }
        // arrayIndex equal to array.length is allowed, which fits an empty dictionary.
        if (arrayIndex < 0 || arrayIndex > array.length) {
            ThrowHelper.throwArgumentOutOfRange("arrayIndex", "index is less than zero or index is equal to or greater than size of array");
        }
        // Comparing the remaining room avoids computing arrayIndex + size. Example: length 10,
        // arrayIndex 8 and size 3 give 2 < 3, which throws.
        if (array.length - arrayIndex < size()) {
            ThrowHelper.throwArgument("The number of elements in the source collection is greater than the available space from arrayIndex to the end of the destination array");
        }
        for (int i = 0; i < size(); i++) {
            array[arrayIndex + i] = new KeyValuePair2<TKey, TValue>((TKey) keys[i], (TValue) values[i]);
        }
    }

    /**
     * Copies the elements of the ICollectionWrapper to the specified
     * array of KeyValuePair structures, starting at the specified
     * index.
     * 
     * @param array The one-dimensional array that is the destination of
     *            the KeyValuePair structures.
     * @param arrayIndex The zero-based index in array at which copying begins.
     */
    public final void copyToArray(SystemArray array, int arrayIndex) {
        if (array == null) {
            ThrowHelper.throwArgumentNull("array");
        }
        if (array.getRank() != 1) {
            ThrowHelper.throwArgument("array is multidimensional");
        }
        if (array.getLowerBound(0) != 0) {
            ThrowHelper.throwArgument("array does not have zero-based indexing");
        }
        if (arrayIndex < 0 || arrayIndex > array.getLength()) {
            ThrowHelper.throwArgumentOutOfRange("arrayIndex", "index is less than zero or index is equal to or greater than size of array");
        }
        if (array.getLength() - arrayIndex < size()) {
            ThrowHelper.throwArgument("The number of elements in the source collection is greater than the available space from arrayIndex to the end of the destination array");
        }

        // A KeyValuePair2 array is filled directly; otherwise any object array is tried.
        KeyValuePair2[] pairs = TypeUtil.cast(SystemArray.unwrap(array), KeyValuePair2[].class);
        if (pairs != null) {
            for (int i = 0; i < size(); i++) {
                pairs[i + arrayIndex] = new KeyValuePair2(keys[i], values[i]);
            }
        } else {
            Object[] objects = TypeUtil.cast(SystemArray.unwrap(array), Object[].class);

            if (objects == null) {
                ThrowHelper.throwArgument("The type of the source collection cannot be cast automatically to the type of the destination array");
            }
            // Storing into an object array whose runtime element type cannot hold KeyValuePair2
            // raises ArrayStoreException, which is turned into the argument exception here.
            // Entries written before the failure stay in the array.
            try {
                for (int i = 0; i < size(); i++) {
                    objects[i + arrayIndex] = new KeyValuePair2(keys[i], values[i]);
                }
            } catch (Exception e) {
                ThrowHelper.throwArgument("The type of the source collection cannot be cast automatically to the type of the destination array");
            }
        }
    }

    private void ensureCapacity(int min) {
        // Growth doubles the current length, starting at 4 from an empty array, but never below
        // min. Example: length 4 and min 5 give 8; length 0 gives 4.
        int num = (keys.length == 0) ? 4 : (keys.length * 2);

        if (num < min) {
            num = min;
        }
        this.setCapacity(num);
    }

    private TValue valueAt(int index) {
        // Bounds are checked against count, not the array length, so unused slots are never
        // returned.
        if (((index < 0) || (index >= count))) {
            ThrowHelper.throwArgumentOutOfRange("index", "index is less than zero or index is equal to or greater than Count");
        }
        return (TValue) values[index];
    }

    /**
     * Returns an enumerator that iterates through the
     * ICollectionWrapper.
     * 
     * @return An enumerator of the KeyValuePair entries.
     */
    @Override
    public final EntryCollection<KeyValuePair2<TKey, TValue>> getEnumerator() {
        // Kind 1 yields KeyValuePair2 items.
        return new Enumerator<TKey, TValue>(this, 1);
    }

    private TKey keyAt(int index) {
        if ((index < 0) || (index >= count)) {
            ThrowHelper.throwArgumentOutOfRange("index", "index is less than zero or index is equal to or greater than Count");
        }
        return (TKey) keys[index];
    }

    /**
     * Returns -1 on a miss instead of the insertion point, so callers that insert search directly
     * to keep it.
     */
    public final int indexOfKey(TKey key) {
        if (key == null) {
            ThrowHelper.throwArgumentNull("key");
        }
        int num = SystemArray.binarySearchRange(SystemArray.wrap(keys), 0, count, key, comparer);
        if (num < 0) {
            return -1;
        }
        return num;
    }

    /**
     * Linear scan of the first count slots for the first equal value. Values may repeat.
     */
    public final int indexOfValue(TValue value) {
        return SystemArray.indexOfRange(values, value, 0, count);
    }

    /**
     * Inserts at a position the caller found by binary search. index must lie in 0..count and keep
     * the keys sorted, since nothing here re-checks the order.
     */
    private void insertEntry(int index, TKey key, TValue value) {
        // Capacity is grown before shifting so that the slot at count exists to shift into.
        if (count == keys.length) {
            ensureCapacity(count + 1);
        }
        // Entries from index to count-1 move up one slot to open index. Example: count 3 and index
        // 1 move slots 1..2 to 2..3. When index equals count, which is an append, nothing moves.
        if (index < count) {
            SystemArray.copyReferences(TypeUtil.castTo(keys, SystemArray.class), index, TypeUtil.castTo(keys, SystemArray.class), (index + 1), (count - index));
            SystemArray.copyReferences(TypeUtil.castTo(values, SystemArray.class), index, TypeUtil.castTo(values, SystemArray.class), (index + 1), (count - index));
        }
        keys[index] = key;
        values[index] = value;
        count = count + 1;
        version++;
    }

    /**
     * Gets the value associated with the specified key.
     * 
     * @param key The key of the value to get.
     * @param value When this method returns, contains the value associated with the specified key, if the key is found; otherwise, null.
     *  
     * @return true if the ICollectionWrapper contains an element with the specified key; otherwise, false.
     */
    @Override
    public final boolean tryGetValue(Object key, Object[] value) {
        // value is a one-element out parameter. value[0] is always written, with null on a miss.
        int index = indexOfKey((TKey) key);
        if (index >= 0) {
            value[0] = values[index];
            return true;
        }
        value[0] = null;
        return false;
    }

    public final void removeAt10(int index) {
        if ((index < 0) || (index >= count)) {
            ThrowHelper.throwArgumentOutOfRange("index", "index is less than zero or index is equal to or greater than Count");
        }
        // count is lowered first, so count - index is the number of entries after the removed one.
        // Example: count 5 and index 2: count becomes 4 and slots 3..4 move to 2..3.
        this.count = this.count - 1;
        if (index < count) {
            SystemArray.copyReferences(TypeUtil.castTo(keys, SystemArray.class), index + 1, TypeUtil.castTo(keys, SystemArray.class), index, count - index);
            SystemArray.copyReferences(TypeUtil.castTo(values, SystemArray.class), index + 1, TypeUtil.castTo(values, SystemArray.class), index, count - index);
        }
        // The vacated last slot is nulled so that slots from count upward stay null and hold no
        // reference to the moved or removed entry.
        keys[count] = null;
        values[count] = null;
        version++;
    }

    /**
     * Removes the element with the specified key from the ICollectionWrapper.
     * 
     * @param key The key of the element to remove.
     * 
     * @return true if the element is successfully removed; otherwise, false.  This method also returns false if key was not found in the original ICollectionWrapper.
     */
    @Override
    public final boolean removeItemByKey(java.lang.Object key) {
        int index = indexOfKey((TKey) key);
        if (index >= 0) {
            removeAt10(index);
        }
        return index >= 0;
    }

    @Override
    public ICollection2 getValues() {
        return valueCollection();
    }

    @Override
    public ICollection2 getKeys() {
        return keyCollection();
    }

    @Override
    public boolean removeItem(Object item) {
        return removeEntry((KeyValuePair2) item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        copyToEntries((KeyValuePair2[]) array, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item) {
        return containsEntry((KeyValuePair2) item);
    }

    @Override
    public void addItem(Object item) {
        addEntry((KeyValuePair2) item);
    }

    @Override
    public ItemCollection getNonGenericEnumerator() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }

    /**
     * Read-only view of the keys of a dictionary.
     */
    @ReflectedAttribute
    @SuppressWarnings("rawtypes")
    private final class KeyCollection<TKey, TValue> implements IList2<TKey> {
        /**
         * Reads count and keys from the dictionary on each call, so the view reflects later
         * changes.
         */
        private SortedDictionary2<TKey, TValue> dictionary;

        @Override
        public final int size() {
            return dictionary.count;
        }

        @Override
        public final TKey get_Item(int index) {
            return (TKey) dictionary.keyAt(index);
        }

        @Override
        public final void set_Item(int index, TKey value) {
            ThrowHelper.throwNotSupported("Operation not supported");
        }

        /**
         * Initializes a new instance of the KeyCollection class that reflects the keys in the specified dictionary.
         * 
         * @param dictionary The dictionary whose keys are reflected in the new KeyCollection.
         */
        public KeyCollection(SortedDictionary2<TKey, TValue> dictionary) {
            this.dictionary = dictionary;
        }

        /**
         * This method is not supported and throws a NotSupportedException.
         * 
         * @param item This parameter is ignored. An element cannot be added to the KeyCollection.
         */
        @Override
        public final void addItem(TKey item) {
            ThrowHelper.throwNotSupported("Operation not supported");
        }

        /**
         * This method is not supported and throws a NotSupportedException.
         */
        @Override
        public final void clear() {
            ThrowHelper.throwNotSupported("Operation not supported");
        }

        /**
         * Determines whether the KeyCollection contains a specified key.
         * 
         * @param item The key to locate in the KeyCollection.
         * 
         * @return true if the KeyCollection contains the specified key; otherwise, false.
         */
        @Override
        public final boolean containsItem(TKey item) {
            return dictionary.containsKey(item);
        }

        /**
         * Copies the elements of the KeyCollection to an array, starting at the specified array index.
         * 
         * @param array The one-dimensional array that is the destination of the elements copied from the KeyCollection. The array must have zero-based indexing.
         * @param arrayIndex The zero-based index in array at which copying begins.
         */
        @Override
        public final void copyToTArray(TKey[] array, int arrayIndex) {
            // Copies exactly size() keys, in sorted order, from the start of the dictionary to
            // arrayIndex. It makes no checks of its own on array or arrayIndex.
            SystemArray.copyReferences(TypeUtil.castTo(dictionary.keys, SystemArray.class), 0, TypeUtil.castTo(array, SystemArray.class), arrayIndex,
                    dictionary.size());
        }

        /**
         * This method is not supported and throws a NotSupportedException.
         * 
         * @param index This parameter is ignored.
         * @param value This parameter is ignored.
         */
        @Override
        public final void insertItem(int index, TKey value) {
            ThrowHelper.throwNotSupported("Operation not supported");
        }

        /**
         * Returns an enumerator that iterates through the KeyCollection.
         * 
         * @return An enumerator over the keys.
         */
        @Override
        public final EntryCollection<TKey> getEnumerator() {
            return new KeyEnumerator<TKey, TValue>(dictionary);
        }

        /**
         * Returns the index of a specified key in the KeyCollection.
         * 
         * @param item The key whose index is sought.
         * 
         * @return The index of item if found in the keys collection; otherwise, -1.
         */
        @Override
        public final int indexOfItem(TKey item) {
            // Same rules as indexOfKey: null throws and a miss gives -1.
            if (item == null) {
                ThrowHelper.throwArgumentNull("key");
            }
            int num = SystemArray.binarySearchRange(SystemArray.wrap(dictionary.keys), 0, dictionary.size(), item, dictionary.comparer);
            if (num >= 0) {
                return num;
            }
            return -1;
        }

        /**
         * This method is not supported and throws a NotSupportedException.
         * 
         * @param item This parameter is ignored.
         * 
         * @return Never returns normally.
         */
        @Override
        public final boolean removeItem(TKey item) {
            ThrowHelper.throwNotSupported("Operation not supported");
            return false;
        }

        /**
         * This method is not supported and throws a NotSupportedException.
         * 
         * @param index This parameter is ignored.
         */
        @Override
        public final void removeAt(int index) {
            ThrowHelper.throwNotSupported("Operation not supported");
        }

        /**
         * Returns a non-generic enumerator over the keys.
         * 
         * @return The same enumerator as getEnumerator().
         */
        @Override
        public ItemCollection getNonGenericEnumerator() {
            return getEnumerator();
        }

        @Override
        public Iterator iterator() {
            return getEnumerator();
        }
    }

    /**
     * Read-only view of the values of a dictionary.
     */
    @ReflectedAttribute
    @SuppressWarnings("rawtypes")
    private final class ValueCollection<TKey, TValue> implements IList2<TValue> {
        private SortedDictionary2<TKey, TValue> dictionary;

        @Override
        public final int size() {
            return dictionary.count;
        }

        @Override
        public final TValue get_Item(int index) {
            return (TValue) dictionary.valueAt(index);
        }

        @Override
        public final void set_Item(int index, TValue value) {
            ThrowHelper.throwNotSupported("Operation not supported");
        }

        /**
         * Initializes a new instance of the ValueCollection class that reflects the values in the specified dictionary.
         * 
         * @param dictionary The dictionary whose values are reflected in the new ValueCollection.
         */
        public ValueCollection(SortedDictionary2<TKey, TValue> dictionary) {
            this.dictionary = dictionary;
        }

        /**
         * This method is not supported and throws a NotSupportedException.
         * 
         * @param item This parameter is ignored. An element cannot be added to the ValueCollection.
         */
        @Override
        public final void addItem(TValue item) {
            ThrowHelper.throwNotSupported("Operation not supported");
        }

        /**
         * This method is not supported and throws a NotSupportedException.
         */
        @Override
        public final void clear() {
            ThrowHelper.throwNotSupported("Operation not supported");
        }

        /**
         * Determines whether the ValueCollection contains a specified value.
         * 
         * @param item The value to locate in the ValueCollection.
         * 
         * @return true if the ValueCollection contains the specified value; otherwise, false.
         */
        @Override
        public final boolean containsItem(TValue item) {
            return dictionary.containsValue(item);
        }

        /**
         * Copies the elements of the ValueCollection to an array, starting at the specified array index.
         * 
         * @param array The one-dimensional array that is the destination of the elements copied from the ValueCollection. The array must have zero-based indexing.
         * @param arrayIndex The zero-based index in array at which copying begins.
         */
        @Override
        public final void copyToTArray(TValue[] array, int arrayIndex) {
            SystemArray.copyReferences(TypeUtil.castTo(dictionary.values, SystemArray.class), 0, TypeUtil.castTo(array, SystemArray.class), arrayIndex,
                    dictionary.size());
        }

        /**
         * This method is not supported and throws a NotSupportedException.
         * 
         * @param index This parameter is ignored.
         * @param value This parameter is ignored.
         */
        @Override
        public final void insertItem(int index, TValue value) {
            ThrowHelper.throwNotSupported("Operation not supported");
        }

        /**
         * Returns an enumerator that iterates through the ValueCollection.
         * 
         * @return An enumerator over the values.
         */
        @Override
        public final EntryCollection<TValue> getEnumerator() {
            return new ValueEnumerator<TKey, TValue>(dictionary);
        }

        /**
         * Returns the zero-based index of the first occurrence of a value in the ValueCollection.
         * 
         * @param item The value to locate in the ValueCollection.
         * 
         * @return The zero-based index of the first occurrence of value within the entire ValueCollection, if found; otherwise, -1.
         */
        @Override
        public final int indexOfItem(TValue item) {
            // First match over the live values, as in indexOfValue.
            return SystemArray.indexOfRange(dictionary.values, item, 0, dictionary.size());
        }

        /**
         * This method is not supported and throws a NotSupportedException.
         * 
         * @param item This parameter is ignored.
         * 
         * @return Never returns normally.
         */
        @Override
        public final boolean removeItem(TValue item) {
            ThrowHelper.throwNotSupported("Operation not supported");
            return false;
        }

        /**
         * This method is not supported and throws a NotSupportedException.
         * 
         * @param index This parameter is ignored.
         */
        @Override
        public final void removeAt(int index) {
            ThrowHelper.throwNotSupported("Operation not supported");
        }

        /**
         * Returns a non-generic enumerator over the values.
         * 
         * @return The same enumerator as getEnumerator().
         */
        @Override
        public ItemCollection getNonGenericEnumerator() {
            return getEnumerator();
        }

        @Override
        public Iterator iterator() {
            return getEnumerator();
        }
    }

    @ReflectedAttribute
    @SuppressWarnings("rawtypes")
    private final class KeyEnumerator<TKey, TValue> implements EntryCollection<TKey> {
        private SortedDictionary2<TKey, TValue> dictionary;

        private int index;
        private int version;
        private TKey current;

        public KeyEnumerator(SortedDictionary2<TKey, TValue> dictionary) {
            this.dictionary = dictionary;
            // Captures the version now; any later change to the dictionary makes hasNext and reset
            // throw.
            version = dictionary.version;
        }

        @Override
        public final void dispose() {
            index = 0;
            current = null;
        }

        @Override
        public final boolean hasNext() {
            // The version captured at construction must still match. Any add, remove, clear or
            // value overwrite since then makes this throw instead of yielding stale or shifted
            // entries.
            if (version != dictionary.version) {
                ThrowHelper.throwInvalidOperation("failed version");
            }
            // The index is widened to long and masked to its low 32 bits, so this works as an
            // unsigned comparison. A negative index such as -1 becomes 4294967295 and never
            // passes, so no slot outside 0..size-1 is read.
            if (((index & 0xffffffffL) < (dictionary.size() & 0xffffffffL))) {
                current = (TKey) dictionary.keys[index];
                index++;
                return true;
            }
            // size + 1 marks the finished state, distinct from 0 (not started). A later hasNext on
            // an unchanged dictionary fails the range test again and returns false.
            index = dictionary.size() + 1;
            current = null;
            return false;
        }

        @Override
        public final TKey next() {
            return current;
        }

        @Override
        public final void reset() {
            if (version != dictionary.version) {
                ThrowHelper.throwInvalidOperation("failed version");
            }
            index = 0;
            current = null;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    @ReflectedAttribute
    @SuppressWarnings("rawtypes")
    private static class Enumerator<TKey, TValue> extends AbstractValueProvider implements EntryCollection,
            IDictionaryEnumerator {
        private SortedDictionary2<TKey, TValue> dictionary;

        private TKey key;
        private TValue value;

        private int index;
        private int version;
        // 2 yields DictionaryEntry items, any other kind yields KeyValuePair2 items
        private int entryKind;

        public Enumerator() {
        }

        @Override
        public final Object getKey() {
            // Index 0 means hasNext has not yet succeeded, and size + 1 means enumeration has
            // ended. In both cases there is no current entry to read.
            if (index == 0 || (index == dictionary.size() + 1)) {
                ThrowHelper.throwInvalidOperation("Enum operation cant happen");
            }
            return key;
        }

        @Override
        public final DictionaryEntry getDictionaryEntry() {
            if (index == 0 || (index == dictionary.size() + 1)) {
                ThrowHelper.throwInvalidOperation("Enum operation cant happen");
            }
            return new DictionaryEntry(key, value);
        }

        @Override
        public final Object next() {
            if (index == 0 || (index == dictionary.size() + 1)) {
                ThrowHelper.throwInvalidOperation("Enum operation cant happen");
            }
            // Entries are built fresh on each call, so two next calls without hasNext between them
            // give equal but distinct objects.
            if (entryKind == 2) {
                return new DictionaryEntry(key, value);
            }
            return new KeyValuePair2<TKey, TValue>(key, value);
        }

        @Override
        public final Object getValue() {
            if (index == 0 || (index == dictionary.size() + 1)) {
                ThrowHelper.throwInvalidOperation("Enum operation cant happen");
            }
            return value;
        }

        public Enumerator(SortedDictionary2<TKey, TValue> dictionary, int entryKind) {
            this.dictionary = dictionary;
            index = 0;
            version = this.dictionary.version;
            this.entryKind = entryKind;
            key = null;
            value = null;
        }

        /**
         * Clears position and entry but keeps the captured version, so the enumerator still fails
         * once the dictionary has changed.
         */
        @Override
        public final void dispose() {
            index = 0;
            key = null;
            value = null;
        }

        /**
         * As in KeyEnumerator, hasNext is what advances: it loads key and value, and next, getKey,
         * getValue and getDictionaryEntry only read them.
         */
        @Override
        public final boolean hasNext() {
            if (version != dictionary.version) {
                ThrowHelper.throwInvalidOperation("failed version");
            }
            // Unsigned comparison, as in KeyEnumerator.hasNext.
            if (((index & 0xffffffffL) < (dictionary.size() & 0xffffffffL))) {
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
        public final void reset() {
            // The version is checked first, so an enumerator over a modified dictionary cannot be
            // restarted; a new one has to be taken.
            if (version != dictionary.version) {
                ThrowHelper.throwInvalidOperation("failed version");
            }
            index = 0;
            key = null;
            value = null;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * Copies the whole position state, including version, so the target continues from the
         * same entry and fails on the same modifications.
         */
        public void copyTo(Enumerator copyTarget) {
            Enumerator target = copyTarget;
            if (copyTarget == null) {
                target = new Enumerator();
            }
            target.dictionary = this.dictionary;
            target.key = this.key;
            target.value = this.value;
            target.index = this.index;
            target.version = this.version;
            target.entryKind = this.entryKind;
        }

        public Enumerator cloneEnumerator() {
            Enumerator result = new Enumerator();
            this.copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return cloneEnumerator();
        }

        /**
         * Two enumerators are equal only when they share dictionary, position, current entry,
         * version and entry kind.
         */
        private boolean equalsState(Enumerator other) {
            return ObjectUtils.equalsValue(other.dictionary, this.dictionary)
                    && (ObjectUtils.equalsValue(other.key, this.key))
                    && (ObjectUtils.equalsValue(other.value, this.value)) && (other.index == this.index)
                    && (other.version == this.version) && (other.entryKind == this.entryKind);
        }

        @Override
        public boolean equals(Object other) {
            if (ObjectUtils.referenceEquals(null, other)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, other)) {
                return true;
            }
            if (!(other instanceof Enumerator)) {
                return false;
            }
            return equalsState((Enumerator) other);
        }

        @Override
        public Object Clone() {
            return this.cloneEnumerator();
        }
    }

    @ReflectedAttribute
    @SuppressWarnings("rawtypes")
    private final class ValueEnumerator<TKey, TValue> implements EntryCollection<TValue> {
        private SortedDictionary2<TKey, TValue> dictionary;

        private int index;
        private int version;
        private TValue current;

        public ValueEnumerator(SortedDictionary2<TKey, TValue> dictionary) {
            this.dictionary = dictionary;
            version = dictionary.version;
        }

        @Override
        public final void dispose() {
            index = 0;
            current = null;
        }

        /**
         * hasNext loads the next value into current and advances; next only returns it.
         */
        @Override
        public final boolean hasNext() {
            if (version != dictionary.version) {
                ThrowHelper.throwInvalidOperation("failed version");
            }
            if (((index & 0xffffffffL) < (dictionary.size() & 0xffffffffL))) {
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
        public final void reset() {
            if (version != dictionary.version) {
                ThrowHelper.throwInvalidOperation("failed version");
            }
            index = 0;
            current = null;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
