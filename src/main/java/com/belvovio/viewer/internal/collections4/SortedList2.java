/*
 * Keeps key/value pairs in two parallel arrays ordered by a comparator, so key lookups are binary
 * searches and inserts and removals shift the tail of both arrays. An add first binary-searches
 * for the insertion point, then insertAt grows the arrays through ensureCapacity and setCapacity
 * before shifting. A version counter, bumped on every insert, removal and clear, is captured by
 * each enumerator and checked on each hasNext and reset, so a mutation during enumeration makes it
 * throw. The key and value views are read-only wrappers over the same arrays, created lazily, and
 * every enumerator advances in hasNext while next only returns what was already fetched.
 */
package com.belvovio.viewer.internal.collections4;

import com.belvovio.viewer.internal.ported.base.imaging.core.generic.Comparer2;
import com.belvovio.viewer.internal.ported.base.imaging.core.generic.EqualityComparer2;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.core.shared.runtime.helpers.types.TypeHelper;
import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.core.shared.runtime.system.collections.DictionaryEntry;
import com.belvovio.viewer.internal.core.shared.runtime.system.collections.IDictionaryEnumerator2;
import com.belvovio.viewer.internal.core.shared.runtime.system.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.core.shared.runtime.system.exceptions.NotSupportedException2;

import java.util.Comparator;

/**
 * Represents a collection of key/value pairs that are sorted on the key.
 * 
 * @param <TKey>
 *            The type of the key.
 * @param <TValue>
 *            The type of the value.
 */
public class SortedList2<TKey, TValue> implements ICollection2 {
    /**
     * Parallel to values: slot i of each array holds one entry, slots 0 to count-1 are in use with
     * keys kept in comparer order, and slots from count on are left null.
     */
    private Object[] keys;
    private Object[] values;
    private int count;
    /**
     * Incremented by insertAt, removeAt and clear; enumerators snapshot it and compare on each
     * step, while setCapacity leaves it unchanged.
     */
    private int version;
    /**
     * Used by every binary search over keys; it is assigned only in the constructors, so the sort
     * order never changes for the life of the list.
     */
    private Comparator<TKey> comparer;
    /**
     * Created on first request and cached, so every getKeys call returns the same live view.
     */
    private KeyCollection<TKey, TValue> keyCollection;
    private ValueCollection<TKey, TValue> valueCollection;
    private final Object syncRoot = new Object();

    /**
     * Sets the number of elements that the SortedList can contain.
     * 
     * @param value
     *            The number of elements that the SortedList can contain.
     */
    public final void setCapacity(int value) {
        // Asking for the current array length is a no-op, so no new arrays are allocated.
        if (value == this.keys.length) {
            return;
        }
        // Shrinking below count would drop stored entries, so it is rejected.
        if (value < this.count) {
            ExceptionHelper.throwArgumentOutOfRange(
                            "value",
                            "Capacity is set to a value that is less than Count");
        }
        if (value > 0) {
            Object[] newKeys = new Object[value];
            Object[] newValues = new Object[value];
            // Only the used prefix is copied; the remaining slots of the new arrays stay null.
            if (this.count > 0) {
                SystemArray.copy(TypeHelper.cast(this.keys, SystemArray.class), 0,
                                TypeHelper.cast(newKeys, SystemArray.class), 0,
                                this.count);
                SystemArray.copy(TypeHelper.cast(this.values, SystemArray.class), 0,
                                TypeHelper.cast(newValues, SystemArray.class), 0,
                                this.count);
            }
            this.keys = newKeys;
            this.values = newValues;
        }
        else {
            // Reached only for a value of zero on an empty list, since a negative value already
            // fails the count check above.
            this.keys = SortedList2.emptyKeys;
            this.values = SortedList2.emptyValues;
        }
    }

    @Override
    public final int size() {
        return this.count;
    }

    /**
     * Gets the list of keys contained in the SortedList.
     * 
     * @return The IList containing the keys in the SortedList.
     */
    public final IList2<TKey> getKeys() {
        return this.getKeyCollection();
    }

    /**
     * Gets an IList containing the values in the SortedList.
     * 
     * @return An IList containing the values in the SortedList.
     */
    public final IList2<TValue> getValues() {
        return this.getValueCollection();
    }

    @Override
    public final boolean isReadOnly() {
        return false;
    }

    /**
     * Gets the value associated with the specified key.
     * 
     * @param key
     *            The key whose value to get.
     * @return the value associated with the specified key. If the specified key is not found, an exception is thrown.
     */
    @Override
    public final Object get_Item(Object key) {
        // indexOfKey throws on a null key and returns -1 when the key is absent; the cast to TKey
        // is unchecked.
        int i = indexOfKey((TKey) key);
        if (i >= 0) {
            return this.values[i];
        }
        // A missing key throws; the helper always throws, so the return below only satisfies the
        // compiler.
        ExceptionHelper.throwIllegalState();
        return null;
    }
    /**
     * Shared zero-length arrays for every empty instance; nothing is ever written into them
     * because insertAt grows a full array before storing.
     */
    private static Object[] emptyKeys;
    private static Object[] emptyValues;
    static {
        emptyKeys = new Object[] {  };
        emptyValues = new Object[] {  };
    }

    /**
     * Initializes a new, empty instance of the SortedList class that uses the default comparer.
     */
    public SortedList2() {
        // A new list owns no storage, so its first add triggers ensureCapacity, which allocates 4
        // slots.
        this.keys = SortedList2.emptyKeys;
        this.values = SortedList2.emptyValues;
        this.count = 0;
        this.comparer = Comparer2.getDefault();
    }

    public SortedList2(Comparator<TKey> comparator) {
        this();
        // A null comparator leaves the default comparer that this() already set.
        if (comparator == null) {
            return;
        }
        this.comparer = comparator;
    }

    /**
     * Adds an element with the specified key and value into the SortedList.
     * 
     * @param key
     *            The key of the element to add.
     * @param value
     *            The value of the element to add. The value can be null.
     */
    @Override
    public final void addItem(Object key, Object value) {
        if (key == null) {
            ExceptionHelper.throwArgumentNullException("key");
        }
        // The search covers only the used slots. A non-negative result means the key is present; a
        // negative one is the bitwise complement of the insertion point. Example: keys [2, 5, 9],
        // adding 7 yields ~2, which is -3.
        int i = SystemArray.binarySearch(SystemArray.wrap(this.keys), 0, this.count,
                        (TKey) key, this.comparer);
        if (i >= 0) {
            ExceptionHelper
                            .throwArgumentException("An element with the same key already exists");
        }
        // Complementing again gives back the insertion point, 2 in the example, so 9 shifts to
        // slot 3 and keys stay sorted.
        insertAt(~i, (TKey) key, (TValue) value);
    }

    public final void addPair(KeyValuePair2<TKey, TValue> item) {
        this.addItem(item.getKey(), item.getValue());
    }

    /**
     * True only if the key is present and its stored value equals the given one under the default
     * equality comparer, so the same key with a different value gives false.
     */
    public final boolean containsPair(KeyValuePair2<TKey, TValue> item) {
        int index = this.indexOfKey(item.getKey());
        return index >= 0
                        && EqualityComparer2.getDefault().equals(this.values[index],
                                        item.getValue());
    }

    /**
     * Uses the same key-and-value match as containsPair; a matching key alone removes nothing.
     */
    public final boolean removePair(KeyValuePair2<TKey, TValue> item) {
        int index = this.indexOfKey(item.getKey());
        if (index >= 0
                        && EqualityComparer2.getDefault().equals(this.values[index],
                                        item.getValue())) {
            this.removeAt(index);
            return true;
        }
        return false;
    }

    private KeyCollection<TKey, TValue> getKeyCollection() {
        // The view holds the list itself rather than a copy, so it always reflects the current
        // contents.
        if (this.keyCollection == null) {
            this.keyCollection = new KeyCollection<TKey, TValue>(this);
        }
        return this.keyCollection;
    }

    private ValueCollection<TKey, TValue> getValueCollection() {
        if (this.valueCollection == null) {
            this.valueCollection = new ValueCollection<TKey, TValue>(this);
        }
        return this.valueCollection;
    }

    /**
     * Removes all elements from the SortedList.
     */
    @Override
    public final void clear() {
        // Bumping the version first invalidates open enumerators even when the list is already
        // empty.
        this.version++;
        // Only the used slots are cleared so dropped keys and values are no longer referenced; the
        // capacity is kept.
        SystemArray.clear(TypeHelper.cast(this.keys, SystemArray.class), 0, this.count);
        SystemArray.clear(TypeHelper.cast(this.values, SystemArray.class), 0, this.count);
        this.count = 0;
    }

    @Override
    public final boolean containsKey(Object key) {
        return indexOfKey((TKey) key) >= 0;
    }

    public final boolean containsValue(TValue value) {
        return indexOfValue(value) >= 0;
    }

    public final void copyPairsTo(KeyValuePair2<TKey, TValue>[] array,
                                  int arrayIndex) {
        if (array == null) {
            ExceptionHelper.throwArgumentNullException("array");
        }
        // An arrayIndex equal to array.length is accepted, but it passes the space check below
        // only when the list is empty.
        if (arrayIndex < 0 || arrayIndex > array.length) {
            ExceptionHelper
                            .throwArgumentOutOfRange("arrayIndex",
                                            "index is less than zero or index is equal to or greater than size of array");
        }
        // Example: array length 5, arrayIndex 3 and 3 entries leave room for 2, so this throws.
        if (array.length - arrayIndex < this.size()) {
            ExceptionHelper
                            .throwArgumentException("The number of elements in the source collection is greater than the available space from arrayIndex to the end of the destination array");
        }
        for (int i = 0; i < this.size(); ++i) {
            // Each entry is wrapped in a new KeyValuePair2, written in key order.
            array[arrayIndex + i] = new KeyValuePair2<TKey, TValue>((TKey) this.keys[i],
                            (TValue) this.values[i]);
        }
    }

    private void ensureCapacity(int min) {
        // Growth doubles the current length, starting at 4 from empty: 0, 4, 8, 16. A larger min
        // wins, though insertAt passes count+1, which doubling already covers.
        int num = this.keys.length == 0 ? 4 : this.keys.length * 2;
        if (num < min) {
            num = min;
        }
        setCapacity(num);
    }

    private TValue getValueAt(int index) {
        // The bound is count, not the array length, so unused slots past count cannot be read.
        if (index < 0 || index >= this.count) {
            ExceptionHelper
                            .throwArgumentOutOfRange("index",
                                            "index is less than zero or index is equal to or greater than Count");
        }
        return (TValue) this.values[index];
    }

    @Override
    public final IEnumerator3<KeyValuePair2<TKey, TValue>> iterator() {
        // Mode 1 makes the enumerator's next return KeyValuePair2 objects rather than
        // DictionaryEntry.
        return new DictionaryEnumerator<TKey, TValue>(this, 1);
    }

    private TKey getKeyAt(int index) {
        if (index < 0 || index >= this.count) {
            ExceptionHelper
                            .throwArgumentOutOfRange("index",
                                            "index is less than zero or index is equal to or greater than Count");
        }
        return (TKey) this.keys[index];
    }

    public final int indexOfKey(TKey key) {
        // Null keys are rejected before searching, matching addItem, which never stores one.
        if (key == null) {
            ExceptionHelper.throwArgumentNullException("key");
        }
        int i = SystemArray.binarySearch(SystemArray.wrap(this.keys), 0, this.count, key,
                        this.comparer);
        // Every miss collapses to -1, discarding the insertion point; addItem runs its own search
        // because it needs that point.
        if (i < 0) {
            return -1;
        }
        return i;
    }

    public final int indexOfValue(TValue value) {
        // Values are not sorted, so this scans the used slots linearly and reports the first
        // match.
        return SystemArray.indexOf(SystemArray.wrap(this.values), value, 0, this.count);
    }

    private void insertAt(int index, TKey key, TValue value) {
        // Grows only when every slot is in use; afterwards the slot at count exists, so index,
        // which is at most count, can be written.
        if (this.count == this.keys.length) {
            ensureCapacity(this.count + 1);
        }
        // Shifts the tail right by one in both arrays to open the slot at index; appending at
        // index == count skips the copy. Example: count 3, inserting at 1 moves 2 entries from
        // slots 1 and 2 to 2 and 3.
        if (index < this.count) {
            SystemArray.copy(
                            TypeHelper.cast(this.keys, SystemArray.class),
                            index,
                            TypeHelper.cast(this.keys, SystemArray.class),
                            index + 1, this.count - index);
            SystemArray.copy(
                            TypeHelper.cast(this.values, SystemArray.class),
                            index,
                            TypeHelper.cast(this.values, SystemArray.class),
                            index + 1, this.count - index);
        }
        this.keys[index] = key;
        this.values[index] = value;
        ++this.count;
        ++this.version;
    }

    /**
     * value acts as an out parameter: its slot 0 receives the found value, or null on a miss. A
     * null key throws from indexOfKey.
     */
    public final boolean tryGetValue(TKey key, Object[] value) {
        Object[] out_value = value;
        int i = indexOfKey(key);
        if (i >= 0) {
            out_value[0] = this.values[i];
            return true;
        }
        out_value[0] = null;
        return false;
    }

    public final void removeAt(int index) {
        if (index < 0 || index >= this.count) {
            ExceptionHelper
                            .throwArgumentOutOfRange("index",
                                            "index is less than zero or index is equal to or greater than Count");
        }
        // Count drops first so count - index is the number of entries after the removed one.
        // Example: count 4, removing index 1 leaves count 3 and moves 2 entries from slots 2 and 3
        // down to 1 and 2.
        --this.count;
        if (index < this.count) {
            SystemArray.copy(
                            TypeHelper.cast(this.keys, SystemArray.class),
                            index + 1,
                            TypeHelper.cast(this.keys, SystemArray.class),
                            index, this.count - index);
            SystemArray.copy(
                            TypeHelper.cast(this.values, SystemArray.class),
                            index + 1,
                            TypeHelper.cast(this.values, SystemArray.class),
                            index, this.count - index);
        }
        // The slot freed at the end is nulled so the removed entry is no longer referenced from
        // the arrays.
        this.keys[this.count] = null;
        this.values[this.count] = null;
        ++this.version;
    }

    public final boolean removeKey(TKey key) {
        // A null key throws from indexOfKey rather than returning false.
        int i = indexOfKey(key);
        if (i >= 0) {
            removeAt(i);
        }
        return i >= 0;
    }

    /**
     * Both enumerable accessors return the same lazily created live views as getValues and
     * getKeys.
     */
    @Override
    public IEnumerable2 getValuesEnumerable() {
        return getValues();
    }

    @Override
    public IEnumerable2 getKeysEnumerable() {
        return getKeys();
    }

    /**
     * The untyped collection methods cast the item to KeyValuePair2 and delegate to the pair
     * methods, so the same key-and-value rules apply.
     */
    @Override
    public boolean removeItem(Object item) {
        return this.removePair((KeyValuePair2<TKey, TValue>) item);
    }

    @Override
    public void copyToTArray(Object[] array, int arrayIndex) {
        this.copyPairsTo((KeyValuePair2<TKey, TValue>[]) array, arrayIndex);
    }

    @Override
    public boolean containsItem(Object item) {
        return this.containsPair((KeyValuePair2<TKey, TValue>) item);
    }

    /**
     * Adding a pair goes through addItem(key, value), so a null or duplicate key throws here too.
     */
    @Override
    public void addItem(Object item) {
        this.addPair((KeyValuePair2<TKey, TValue>) item);
    }

    /**
     * Every method throws unconditionally but is declared void, so callers that return a value
     * follow the call with a placeholder return.
     */
    public static class ExceptionHelper {
        public static void throwIllegalState() {
            throw new com.belvovio.viewer.internal.core.shared.runtime.system.exceptions.IllegalStateException2();
        }

        public static void throwArgumentException(String message) {
            throw new com.belvovio.viewer.internal.core.shared.runtime.system.exceptions.ArgumentException2(message);
        }

        public static void throwArgumentNullException(String paramName) {
            throw new com.belvovio.viewer.internal.core.shared.runtime.system.exceptions.ArgumentNullException2(paramName);
        }

        public static void throwArgumentOutOfRange(String paramName,
                                                   String message) {
            throw new com.belvovio.viewer.internal.core.shared.runtime.system.exceptions.ArgumentOutOfRangeException2(
                            paramName, message);
        }

        /**
         * Used by the enumerators when the list's version has moved on and when an entry is read
         * outside a valid position.
         */
        public static void throwInvalidVersion(String message) {
            throw new InvalidOperationException2(message);
        }

        public static void throwNotSupported(String message) {
            throw new NotSupportedException2(message);
        }
    }

    /**
     * Live read-only view of the values in key order; reads go to the owning list's arrays and
     * every mutator throws NotSupportedException2.
     */
    private final class ValueCollection<TKey, TValue> implements
                    IList2<TValue> {
        private SortedList2<TKey, TValue> dictionary;

        @Override
        public final int size() {
            return this.dictionary.count;
        }

        @Override
        public final boolean isReadOnly() {
            return true;
        }

        @Override
        public final TValue get_Item(int index) {
            // getValueAt checks the index against the owning list's count before reading.
            return (TValue) this.dictionary.getValueAt(index);
        }

        @Override
        public final void set_Item(int index, TValue value) {
            ExceptionHelper.throwNotSupported("Operation not supported");
        }

        public ValueCollection(SortedList2<TKey, TValue> dictionary) {
            this.dictionary = dictionary;
        }

        @Override
        public final void addItem(TValue value) {
            ExceptionHelper.throwNotSupported("Operation not supported");
        }

        @Override
        public final void clear() {
            ExceptionHelper.throwNotSupported("Operation not supported");
        }

        @Override
        public final boolean containsItem(TValue value) {
            // Resolves through the owner's linear value scan, not a binary search.
            return this.dictionary.containsValue(value);
        }

        @Override
        public final void copyToTArray(TValue[] array, int arrayIndex) {
            // Copies the owner's count values from slot 0 into array starting at arrayIndex, in
            // key order.
            SystemArray.copy(
                            TypeHelper.cast(this.dictionary.values, SystemArray.class), 0,
                            TypeHelper.cast(array, SystemArray.class),
                            arrayIndex, dictionary.size());
        }

        @Override
        public final void insertItem(int index, TValue item) {
            ExceptionHelper.throwNotSupported("Operation not supported");
        }

        @Override
        public final IEnumerator3<TValue> iterator() {
            return new ValueEnumerator<TKey, TValue>(this.dictionary);
        }

        @Override
        public final int indexOfItem(TValue item) {
            return SystemArray.indexOf(SystemArray.wrap(this.dictionary.values),
                            item, 0, this.dictionary.size());
        }

        @Override
        public final boolean removeItem(TValue item) {
            ExceptionHelper.throwNotSupported("Operation not supported");
            return false;
        }

        @Override
        public final void removeAt(int index) {
            ExceptionHelper.throwNotSupported("Operation not supported");
        }
    }

    /**
     * Live read-only view of the keys in sorted order, built the same way as the value view.
     */
    private final class KeyCollection<TKey, TValue> implements
                    IList2<TKey> {
        private SortedList2<TKey, TValue> dictionary;

        @Override
        public final int size() {
            return this.dictionary.count;
        }

        @Override
        public final boolean isReadOnly() {
            return true;
        }

        @Override
        public final TKey get_Item(int index) {
            return (TKey) this.dictionary.getKeyAt(index);
        }

        @Override
        public final void set_Item(int index, TKey value) {
            ExceptionHelper.throwNotSupported("Operation not supported");
        }

        public KeyCollection(SortedList2<TKey, TValue> dictionary) {
            this.dictionary = dictionary;
        }

        @Override
        public final void addItem(TKey key) {
            ExceptionHelper.throwNotSupported("Operation not supported");
        }

        @Override
        public final void clear() {
            ExceptionHelper.throwNotSupported("Operation not supported");
        }

        @Override
        public final boolean containsItem(TKey key) {
            return this.dictionary.containsKey(key);
        }

        @Override
        public final void copyToTArray(TKey[] array, int arrayIndex) {
            SystemArray.copy(
                            TypeHelper.cast(this.dictionary.keys, SystemArray.class), 0,
                            TypeHelper.cast(array, SystemArray.class),
                            arrayIndex, dictionary.size());
        }

        @Override
        public final void insertItem(int index, TKey item) {
            ExceptionHelper.throwNotSupported("Operation not supported");
        }

        @Override
        public final IEnumerator3<TKey> iterator() {
            return new KeyEnumerator<TKey, TValue>(this.dictionary);
        }

        @Override
        public final int indexOfItem(TKey key) {
            // Gives the same result as indexOfKey: null is rejected, then a binary search with the
            // owner's comparer, with any miss reported as -1.
            if (key == null) {
                ExceptionHelper.throwArgumentNullException("key");
            }
            int i = SystemArray.binarySearch(SystemArray.wrap(this.dictionary.keys), 0,
                            this.dictionary.size(), key, this.dictionary.comparer);
            if (i >= 0) {
                return i;
            }
            return -1;
        }

        @Override
        public final boolean removeItem(TKey item) {
            ExceptionHelper.throwNotSupported("Operation not supported");
            return false;
        }

        @Override
        public final void removeAt(int index) {
            ExceptionHelper.throwNotSupported("Operation not supported");
        }
    }

    /**
     * Walks the values; hasNext fetches the next slot into current and advances, so callers must
     * call hasNext once before each next.
     */
    private final class ValueEnumerator<TKey, TValue> implements
                    IEnumerator3<TValue> {
        private SortedList2<TKey, TValue> dictionary;
        /**
         * Slot to read on the next hasNext; set to count+1 once the end is reached.
         */
        private int index;
        private int version;
        private TValue current;

        @Override
        public final TValue next() {
            // Returns the value fetched by the latest hasNext without moving; it is null before
            // the first hasNext and after the end.
            return this.current;
        }

        public ValueEnumerator(SortedList2<TKey, TValue> dictionary) {
            this.dictionary = dictionary;
            // Snapshot compared on each hasNext and reset; any mutation after creation makes both
            // throw.
            this.version = dictionary.version;
        }

        @Override
        public final void dispose() {
            // Rewinds to the start without the version check that reset performs.
            this.index = 0;
            this.current = null;
        }

        @Override
        public final boolean hasNext() {
            if (this.version != this.dictionary.version) {
                ExceptionHelper.throwInvalidVersion("failed version");
            }
            // unsigned comparison of position against count
            if (((this.index) & 0xFFFFFFFFL) < ((this.dictionary.size()) & 0xFFFFFFFFL)) {
                this.current = (TValue) this.dictionary.values[this.index];
                ++this.index;
                return true;
            }
            // Parking at count+1 keeps later hasNext calls returning false, because the unsigned
            // test fails for any index above count.
            this.index = this.dictionary.size() + 1;
            this.current = null;
            return false;
        }

        @Override
        public final void reset() {
            // A stale enumerator cannot be rewound; it must be replaced by a new one.
            if (this.version != this.dictionary.version) {
                ExceptionHelper.throwInvalidVersion("failed version");
            }
            this.index = 0;
            this.current = null;
        }

		@Override
		public void remove() {
	            throw new UnsupportedOperationException();
	        }
    }

    /**
     * Same protocol as the value enumerator, reading from the key array instead.
     */
    private final class KeyEnumerator<TKey, TValue> implements
                    IEnumerator3<TKey> {
        private SortedList2<TKey, TValue> dictionary;
        private int index;
        private int version;
        private TKey current;

        @Override
        public final TKey next() {
            return this.current;
        }

        public KeyEnumerator(SortedList2<TKey, TValue> dictionary) {
            this.dictionary = dictionary;
            this.version = dictionary.version;
        }

        @Override
        public final void dispose() {
            this.index = 0;
            this.current = null;
        }

        @Override
        public final boolean hasNext() {
            if (this.version != this.dictionary.version) {
                ExceptionHelper.throwInvalidVersion("failed version");
            }
            // Example with count 3: slots 0, 1 and 2 are read as index reaches 3, and the fourth
            // call fails the test and ends the walk.
            if (((this.index) & 0xFFFFFFFFL) < ((this.dictionary.size()) & 0xFFFFFFFFL)) {
                this.current = (TKey) this.dictionary.keys[this.index];
                this.index += 1;
                return true;
            }
            this.index = this.dictionary.size() + 1;
            this.current = null;
            return false;
        }

        @Override
        public final void reset() {
            if (this.version != this.dictionary.version) {
                ExceptionHelper.throwInvalidVersion("failed version");
            }
            this.index = 0;
            this.current = null;
        }

		@Override
		public void remove() {
	            throw new UnsupportedOperationException();
	        }
    }

    /**
     * Walks both arrays together and exposes the current entry as a key, a value, a
     * DictionaryEntry or a generic pair; hasNext must succeed before any accessor is called.
     */
    private static class DictionaryEnumerator<TKey, TValue> extends
                    CloneableBase implements IEnumerator3, IDictionaryEnumerator2 {
        private SortedList2<TKey, TValue> dictionary;
        private TKey key;
        private TValue value;
        private int index;
        private int version;
        /**
         * Selects what next returns: 2 gives DictionaryEntry, any other value gives KeyValuePair2.
         */
        private int mode;

        /**
         * Leaves every field at its default; copy uses it and then fills all fields through
         * copyTo.
         */
        public DictionaryEnumerator() {}

        @Override
        public final Object getKey() {
            // Index 0 means no successful hasNext since creation, reset or dispose, and count+1
            // means the end was passed; both positions reject reads.
            if (this.index == 0 || this.index == dictionary.size() + 1) {
                ExceptionHelper.throwInvalidVersion("Enum operation cant happen");
            }
            return key;
        }

        @Override
        public final DictionaryEntry getEntry() {
            if (this.index == 0 || this.index == dictionary.size() + 1) {
                ExceptionHelper.throwInvalidVersion("Enum operation cant happen");
            }
            // A new DictionaryEntry is built on each call from the cached key and value.
            return new DictionaryEntry(key, value);
        }

        @Override
        public final Object next() {
            // Applies the same position check as the accessors before building the result.
            if (this.index == 0 || this.index == dictionary.size() + 1) {
                ExceptionHelper.throwInvalidVersion("Enum operation cant happen");
            }
            // mode 2 yields non-generic entries, any other mode yields generic pairs
            if (this.mode == 2) {
                return new DictionaryEntry(key, value);
            }
            return new KeyValuePair2<TKey, TValue>(key, value);
        }

        @Override
        public final Object getValue() {
            if (this.index == 0 || this.index == dictionary.size() + 1) {
                ExceptionHelper.throwInvalidVersion("Enum operation cant happen");
            }
            return value;
        }

        public DictionaryEnumerator(SortedList2<TKey, TValue> sortedList, int modeParam) {
            this.dictionary = sortedList;
            this.index = 0;
            this.version = this.dictionary.version;
            this.mode = modeParam;
            this.key = null;
            this.value = null;
        }

        @Override
        public final void dispose() {
            this.index = 0;
            this.key = null;
            this.value = null;
        }

        @Override
        public final boolean hasNext() {
            if (this.version != this.dictionary.version) {
                ExceptionHelper.throwInvalidVersion("failed version");
            }
            if (((this.index) & 0xFFFFFFFFL) < ((this.dictionary.size()) & 0xFFFFFFFFL)) {
                // Key and value come from the same slot, so they always stay paired.
                this.key = (TKey) this.dictionary.keys[this.index];
                this.value = (TValue) this.dictionary.values[this.index];
                ++this.index;
                return true;
            }
            this.index = this.dictionary.size() + 1;
            this.key = null;
            this.value = null;
            return false;
        }

        @Override
        public final void reset() {
            if (this.version != this.dictionary.version) {
                ExceptionHelper.throwInvalidVersion("failed version");
            }
            this.index = 0;
            this.key = null;
            this.value = null;
        }

		@Override
		public void remove() {
	            throw new UnsupportedOperationException();
	        }

        /**
         * Copies every field, sharing the list reference, so the copy walks the same list from the
         * same position but advances independently.
         */
        public void copyTo(DictionaryEnumerator baseImpl) {
            baseImpl.dictionary = this.dictionary;
            baseImpl.key = this.key;
            baseImpl.value = this.value;
            baseImpl.index = this.index;
            baseImpl.version = this.version;
            baseImpl.mode = this.mode;
        }

        /**
         * Builds a fresh instance with the no-arg constructor and fills it through copyTo.
         */
        public DictionaryEnumerator copy() {
            DictionaryEnumerator baseImpl = new DictionaryEnumerator<>();
            this.copyTo(baseImpl);
            return baseImpl;
        }

        @Override
        public Object clone() {
            DictionaryEnumerator baseImpl = copy();
            return baseImpl;
        }

        /**
         * Two enumerators match only if the list, the cached key and value, the position, the
         * version snapshot and the mode all agree.
         */
        private boolean isSameState(DictionaryEnumerator obj) {
            return ObjectHelper.areEqual(obj.dictionary, this.dictionary)
                            && ObjectHelper.areEqual(obj.key, this.key)
                            && ObjectHelper.areEqual(obj.value, this.value)
                            && obj.index == this.index
                            && obj.version == this.version
                            && obj.mode == this.mode;
        }

        @Override
        public boolean equals(Object obj) {
            // Checks null first, then identity, then type, and only then compares state.
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof DictionaryEnumerator)) {
                return false;
            }
            return isSameState((DictionaryEnumerator) obj);
        }

        /**
         * Clone and CloneTo both route through copy and copyTo, so every cloning path produces the
         * same field-by-field copy as clone.
         */
        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object baseImpl) {
            this.copyTo((DictionaryEnumerator) baseImpl);
        }
    }
}
