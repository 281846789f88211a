package com.belvovio.viewer.internal.core.compat.system.internal.specialized;

import com.belvovio.viewer.internal.core.compat.system.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.i.internal.collections.FontFilter;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.c.a.i.internal.collections.IDictionaryEnumerator2;
import com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumerable2;
import com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumeratorGeneric;
import com.belvovio.viewer.internal.c.a.i.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.i.internal.collections.ValueCollection;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.core.compat.system.internal.serialization.AsyncResult;
import com.belvovio.viewer.internal.core.compat.system.internal.serialization.ButtonAppearance;
import com.belvovio.viewer.internal.core.compat.system.internal.serialization.DeserializationCallback;
import com.belvovio.viewer.internal.core.compat.system.internal.serialization.SerializableObject;
import com.belvovio.viewer.internal.collections.dictionary.IEqualityComparer;

/**
 * An ordered collection of keys and values.
 * <p>
 * Items in the OrderedDictionary can be accessed either using a key or an index. In addition,
 * new items can be inserted at specified indexes.
 * <p>
 * Setting an item with an existing key, or at an existing index, replaces the value associated
 * with that key or index.
 */
public class OrderedDictionary implements SerializableObject, DeserializationCallback,
        ValueCollection, FontFilter, IEnumerable2, CellType {
    /**
     * items keeps the entries in index order and hashtable maps each key to its value for lookup.
     * Every mutating method updates both, so they always hold the same keys.
     */
    private ItemList items;
    private Hashtable2 hashtable;
    private boolean readOnly;
    private int capacity;
    /**
     * May be null. indexOfKey then falls back to the key's own equals.
     */
    private IEqualityComparer comparer;
    private AsyncResult info;

    public OrderedDictionary() {
        items = new ItemList();
        hashtable = new Hashtable2();
    }

    /**
     * Creates an OrderedDictionary with a specified initial capacity.
     *
     * @param initialCapacity The size to allow the OrderedDictionary to grow to before it is
     *                        necessary to resize it.
     */
    public OrderedDictionary(int initialCapacity) {
        // A negative capacity is clamped to 0 (for example, -5 becomes 0) before being passed to
        // both backing stores.
        this.capacity = (initialCapacity < 0) ? 0 : initialCapacity;
        items = new ItemList(capacity);
        hashtable = new Hashtable2(capacity);
    }

    /**
     * Creates an OrderedDictionary that uses a specified IEqualityComparer to determine if two
     * keys are equal.
     *
     * @param comparer The IEqualityComparer to use when comparing keys.
     */
    public OrderedDictionary(IEqualityComparer comparer) {
        items = new ItemList();
        hashtable = new Hashtable2(comparer);
        this.comparer = comparer;
    }

    /**
     * Creates an OrderedDictionary with a specified initial capacity, and that uses a
     * specified IEqualityComparer to determine if two keys are equal.
     *
     * @param initialCapacity The size to allow the OrderedDictionary to grow to before it is
     *                        necessary to resize it.
     * @param comparer        The IEqualityComparer to use when comparing keys.
     */
    public OrderedDictionary(int initialCapacity, IEqualityComparer comparer) {
        this.capacity = (initialCapacity < 0) ? 0 : initialCapacity;
        items = new ItemList(capacity);
        hashtable = new Hashtable2(capacity, comparer);
        this.comparer = comparer;
    }

    /**
     * Creates an OrderedDictionary for deserialization; only the serialization info is stored.
     *
     * @param info    The serialization info.
     * @param context The serialization context.
     */
    protected OrderedDictionary(AsyncResult info, ButtonAppearance context) {
        // Only info is stored. items and hashtable are left null by this constructor.
        this.info = info;
    }


    /**
     * Not supported; always throws.
     *
     * @param sender The object that initiated the callback.
     */
    @Override
    public void onDeserialization(Object sender) {
        throw new NotSupportedException();
    }

    /**
     * Not supported; always throws.
     *
     * @param info    The serialization info.
     * @param context The serialization context.
     */
    @Override
    public void getObjectData(AsyncResult info, ButtonAppearance context) {
        throw new NotSupportedException();
    }

    /**
     * Gets the number of items in the dictionary.
     *
     * @return Returns the number of items in the dictionary.
     */
    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean isSynchronized() {
        return items.isSynchronized();
    }

    @Override
    public Object getSyncRoot() {
        return items.getSyncRoot();
    }

    @Override
    public void copyTo(Array2 array, int index) {
        items.copyTo(array, index);
    }

    @Override
    public boolean isFixedSize() {
        return false;
    }

    /**
     * Returns a value indicating whether the OrderedDictionary is a read-only collection.
     *
     * @return Returns a value indicating whether the OrderedDictionary is a read-only collection.
     */
    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Gets the item with the specified key from the dictionary.
     *
     * @param key The object that identifies the item to be retrieved.
     * @return The item with the specified key.
     */
    @Override
    public Object getItem(Object key) {
        // Key lookup goes through the hashtable rather than scanning items.
        return hashtable.getItem(key);
    }

    /**
     * Sets the item with the specified key in the dictionary.
     *
     * @param key   The object for indexing into the dictionary.
     * @param value The item to be associated with the specified key.
     */
    @Override
    public void setItem(Object key, Object value) {
        checkNotReadOnly();
        // For an existing key, the entry is replaced where it sits, so its position is kept. A new
        // key is appended at the end. The hashtable is updated afterwards in both cases.
        if (hashtable.contains(key)) {
            int index = indexOfKey(key);
            items.setItem(index, new AttributeEntry(key, value));
        } else {
            items.addItem(new AttributeEntry(key, value));
        }
        hashtable.setItem(key, value);
    }

    /**
     * Returns the item at the specified index.
     *
     * @param idx The index of the item to retrieve.
     * @return Returns the item at the specified index.
     */
    @Override
    public Object getAt(int idx) {
        // Index access reads from items. Range checking on idx is left to ItemList.
        AttributeEntry entry = TypeHelper.cast(items.getItem(idx),
                AttributeEntry.class);
        return entry.getValue();
    }

    /**
     * Sets the item at the specified index to the provided value.
     *
     * @param idx   The index of the item to replace.
     * @param value The replacement item.
     */
    @Override
    public void setAt(int idx, Object value) {
        checkNotReadOnly();
        // A copy is changed and stored back, so the old entry object is left as it was. The
        // hashtable is then updated under the same key so both stores agree.
        AttributeEntry entry = TypeHelper.cast(items.getItem(idx), AttributeEntry.class).copy();
        entry.setValue(value);
        items.setItem(idx, entry);
        hashtable.setItem(entry.getKey(), value);
    }

    /**
     * Returns a collection of keys for the dictionary.
     *
     * @return Returns a collection of keys.
     */
    @Override
    public ValueCollection getKeys() {
        // The view wraps the live items list, so later changes to the dictionary show through it.
        return new EntryView(items, true);
    }

    /**
     * Returns a collection of values for the dictionary.
     *
     * @return Returns a collection of values.
     */
    @Override
    public ValueCollection getValues() {
        return new EntryView(items, false);
    }

    /**
     * Add a new item to the collection with the specified key.
     *
     * @param key   The key for the item to be added.
     * @param value The value for the item to be added.
     */
    @Override
    public void add(Object key, Object value) {
        checkNotReadOnly();
        // The hashtable is updated first, so if it rejects the key, items is left without the new
        // entry.
        hashtable.add(key, value);
        items.addItem(new AttributeEntry(key, value));
    }

    /**
     * Removes all items from the OrderedDictionary.
     */
    @Override
    public void clear() {
        checkNotReadOnly();
        hashtable.clear();
        items.clear();
    }

    /**
     * Determines whether the OrderedDictionary contains an element with the specified key.
     *
     * @param key The key to locate in the OrderedDictionary.
     * @return true if the OrderedDictionary contains an element with the specified key.
     */
    @Override
    public boolean contains(Object key) {
        return hashtable.contains(key);
    }

    /**
     * Gets an enumerator that can iterate through the dictionary.
     *
     * @return Returns an enumerator that can iterate through the dictionary.
     */
    @Override
    public IDictionaryEnumerator2 iterator() {
        return new DictionaryEntryEnumerator(((items).iterator()));
    }

    /**
     * Removes a dictionary item with the specified key.
     *
     * @param key The key identifying the item to be removed.
     */
    @Override
    public void removeKey(Object key) {
        checkNotReadOnly();
        if (hashtable.contains(key)) {
            // Order does not matter for finding the index, because indexOfKey scans items, not the
            // hashtable. An absent key is ignored.
            hashtable.removeKey(key);
            int indexOfKey = indexOfKey(key);
            items.removeAt(indexOfKey);
        }
    }

    /**
     * Linear scan over items that returns -1 when the key is absent. When a comparer is set, it is
     * used so that matching agrees with the hashtable's key equality.
     */
    private int indexOfKey(Object key) {
        for (int i = 0; i < items.size(); i++) {
            AttributeEntry entry = TypeHelper.cast(items.getItem(i), AttributeEntry.class).copy();
            if (comparer != null) {
                if (comparer.equals(entry.getKey(), key)) {
                    return i;
                }
            } else {
                if (entry.getKey().equals(key)) {
                    return i;
                }
            }
        }

        return -1;
    }

    private void checkNotReadOnly() {
        if (readOnly)
            throw new NotSupportedException("Collection is read only");
    }

    /**
     * Returns a read-only OrderedDictionary.
     *
     * @return A new OrderedDictionary sharing this dictionary's items, marked as read only
     */
    public OrderedDictionary asReadOnly() {
        // The new instance shares items and hashtable with this one, so changes made through the
        // original show through it. Only the readOnly flag blocks writes made through the returned
        // instance.
        OrderedDictionary od = new OrderedDictionary();

        od.items = items;
        od.hashtable = hashtable;
        od.comparer = comparer;
        od.readOnly = true;

        return od;
    }

    /**
     * Inserts a new item into the dictionary at the specified index, with the specified key and value.
     *
     * @param index The zero-based index at which the new item should be inserted.
     * @param key   The key to associate with the inserted item.
     * @param value The value to insert.
     */
    @Override
    public void insert(int index, Object key, Object value) {
        checkNotReadOnly();
        // Same order as add: if the hashtable rejects the key, items is not touched.
        hashtable.add(key, value);
        items.insertItem(index, new AttributeEntry(key, value));
    }

    /**
     * Removes the index item from the dictionary.
     *
     * @param index The zero-based index of the item to remove.
     */
    @Override
    public void removeAt(int index) {
        checkNotReadOnly();
        // The key is read before the entry is removed so that the matching hashtable entry can be
        // dropped afterwards.
        AttributeEntry entry = TypeHelper.cast(items.getItem(index), AttributeEntry.class).copy();
        items.removeAt(index);
        hashtable.removeKey(entry.getKey());
    }


    /**
     * A live projection of items that yields either the keys (keys == true) or the values.
     */
    private static class EntryView implements ValueCollection {
        private ItemList items;
        private boolean keys;

        public EntryView(ItemList items, boolean keys) {
            this.items = items;
            this.keys = keys;
        }

        @Override
        public int size() {
            return items.size();
        }

        @Override
        public boolean isSynchronized() {
            // Always reports false, whatever items reports.
            return false;
        }

        @Override
        public Object getSyncRoot() {
            return items.getSyncRoot();
        }

        @Override
        public void copyTo(Array2 dst, int startIndex) {
            for (int i = 0; i < items.size(); i++) {
                AttributeEntry entry = TypeHelper.cast(items.getItem(i),
                        AttributeEntry.class).copy();

                if (keys) {
                    // Element i is written at startIndex + i. For example, with startIndex 2 the
                    // third entry goes to position 4.
                    dst.setElement(entry.getKey(), startIndex + i);
                } else {
                    dst.setElement(entry.getValue(), startIndex + i);
                }
            }
        }

        @Override
        public IEnumeratorGeneric iterator() {
            return new EntryIterator(items.iterator(), keys);
        }


        private static class EntryIterator implements IEnumeratorGeneric {
            private boolean keys;
            private IEnumeratorGeneric source;

            public EntryIterator(IEnumeratorGeneric source, boolean keys) {
                this.source = source;
                this.keys = keys;
            }

            @Override
            public Object next() {
                AttributeEntry entry = TypeHelper.cast(source.next(),
                        AttributeEntry.class).copy();
                return keys ? entry.getKey() : entry.getValue();
            }

            @Override
            public boolean hasNext() {
                return source.hasNext();
            }

            @Override
            public void reset() {
                source.reset();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        }
    }


    /**
     * next returns the raw AttributeEntry objects from items, in index order.
     */
    private static class DictionaryEntryEnumerator implements IDictionaryEnumerator2, IEnumeratorGeneric {
        private IEnumeratorGeneric source;

        public DictionaryEntryEnumerator(IEnumeratorGeneric source) {
            this.source = source;
        }

        @Override
        public boolean hasNext() {
            return source.hasNext();
        }

        @Override
        public void reset() {
            source.reset();
        }

        @Override
        public Object next() {
            return source.next();
        }

        @Override
        public AttributeEntry getEntry() {
            return TypeHelper.cast(source.next(), AttributeEntry.class);
        }

        @Override
        public Object getKey() {
            return getEntry().getKey();
        }

        @Override
        public Object getValue() {
            return getEntry().getValue();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
