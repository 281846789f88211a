package com.belvovio.viewer.internal.c.a.pd.internal.collections;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.CollectionView;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.IDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.basecollections.IDictionaryEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.StringDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

/**
 * A dictionary optimized with a specialized collection that preserves the order of both keys and values.
 */
public final class OrderedDictionary implements IDictionary {
    // Underlying dictionary storing the entries.
    private StringDictionary table = new StringDictionary();

    // number of changes to the inner Dictionary.
    private int version;

    // Keys in insertion order.
    private ElementList keyOrder = new ElementList();

    /**
     * Initializes a new instance of the OrderedDictionary class.
     */
    public OrderedDictionary() {
        // -1 selects the default-sized constructors below.
        this(-1);
    }

    /**
     * Initializes a new instance of the OrderedDictionary class.
     *
     * @param capacity capacity
     */
    public OrderedDictionary(int capacity) {
        // Any negative capacity falls back to default sizing instead of being passed on.
        if (capacity < 0) {
            table = new StringDictionary();
            keyOrder = new ElementList();
        } else {
            table = new StringDictionary(capacity);
            keyOrder = new ElementList(capacity);
        }

        // Enumerators compare against this counter; every mutating method below increments it.
        version = 0;
    }

    @Override
    public boolean isFixedSize() {
        return table.isFixedSize();
    }

    @Override
    public IDictionaryEnumerator iterator() {
        return new DictionaryEnumerator(this, DictionaryEnumerator.DictionaryEntryKind.ENTRY);
    }

    @Override
    public Object get(Object key) {
        return table.get(key);
    }

    @Override
    public void add(Object key, Object value) {
        // The flag is true when the key is new. It is read before table.add so the key enters
        // keyOrder only once.
        boolean exists = !table.contains(key);
        table.add(key, value);
        if (exists) {
            keyOrder.addItem(key);
        }

        // Bumping the version makes any open enumerator throw on its next hasNext, reset or
        // remove.
        version++;
    }

    @Override
    public void remove20(Object obj) {
        // Both stores must change together, or enumeration and copyTo would walk keys the table no
        // longer holds.
        table.remove20(obj);
        keyOrder.removeItem(obj);

        version++;
    }

    @Override
    public boolean contains(Object key) {
        return table.contains(key);
    }

    @Override
    public void clear() {
        // Clearing keyOrder as well keeps size() and enumeration in agreement.
        table.clear();
        keyOrder.clear();

        version++;
    }

    @Override
    public CollectionView keys() {
        return new KeysCollection(this);
    }

    @Override
    public void set(Object key, Object value) {
        table.set(key, value);
        keyOrder.addItem(key);

        version++;
    }

    @Override
    public CollectionView values() {
        return new ValuesCollection(this);
    }

    @Override
    public boolean isReadOnly() {
        return table.isReadOnly();
    }

    @Override
    public boolean isSynchronized() {
        return table.isSynchronized();
    }

    @Override
    public int size() {
        return table.size();
    }

    @Override
    public void copyTo(ArrayUtil array, int arrayIndex) {
        // Walks keyOrder rather than the table so entries come out in insertion order.
        int count = keyOrder.size();

        // Entry enumerator
        for (int i = 0; i < count; ++i) {
            // arrayIndex advances once per entry: starting at 3 with two entries, slots 3 and 4
            // are written.
            array.setValue(
                    new DictionaryEntry2(keyOrder.get_Item(i), table.get(keyOrder.get_Item(i))).copy(),
                    arrayIndex++);
        }
    }

    @Override
    public Object getSyncRoot() {
        return table.getSyncRoot();
    }

    private void copyKeysTo(ArrayUtil array, int arrayIndex) {
        int count = keyOrder.size();

        // Keys enumerator
        for (int i = 0; i < count; ++i) {
            // Keys are written in insertion order, one slot per key from arrayIndex.
            array.setValue(keyOrder.get_Item(i), arrayIndex++);
        }
    }

    private void copyValuesTo(ArrayUtil array, int arrayIndex) {
        int count = keyOrder.size();

        // values enumerator
        for (int i = 0; i < count; ++i) {
            // Values are looked up by key in insertion order, so slot i matches key i of
            // copyKeysTo.
            array.setValue(table.get(keyOrder.get_Item(i)), arrayIndex++);
        }
    }

    // Private implementation of classes that support various Enumerators.
    private static final class DictionaryEnumerator implements IDictionaryEnumerator {

        // The ordered dictionary being iterated.
        private OrderedDictionary owner;

        // Private reference to the Keys of the owner.
        private ElementList keys;

        // Kind of enumerator this is (Keys/Values/DictEntry)
        private int mode;

        // Current position in the enumeration.
        private int index;

        // Used to determine if the collection was modified.
        private int expectedVersion;

        // Current key and value.
        private Object currentKey;
        private Object currentValue;

        public DictionaryEnumerator() {
            index = 0;
            currentKey = null;
            currentValue = null;
        }

        /**
         * Creates the enumerator.
         *
         * @param dictionary The dictionary being enumerated.
         * @param infoSort   Specifies the kind of enumeration to produce (Key, Value, Dictionary Entry).
         */
        public DictionaryEnumerator(OrderedDictionary dictionary, int infoSort) {
            // The primary point of this object is to keep track of all the stateful
            // information required to produce the collection of enumerated items.
            // This includes such data as "have we gotten to the end of the enumeration",
            // "what are we currently pointing at" and "what are we currently returning"

            owner = dictionary;
            mode = infoSort;
            // The version is captured once, here; any later change to the owner invalidates this
            // enumerator.
            expectedVersion = dictionary.version;
            // The enumerator reads the owner's live key list, not a snapshot; the version check
            // guards it.
            keys = dictionary.keyOrder;
            index = 0;
            currentKey = null;
            currentValue = null;
        }

        /**
         * Gets the current key.
         *
         * @return The current key.
         */
        @Override
        public Object getKey() {
            // A null currentKey marks "not positioned": before the first hasNext and after the
            // last.
            if (currentKey == null) {
                throw new InvalidOperationException2(
                        "Enumeration has either not started or has already finished.");
            }
            return currentKey;
        }

        /**
         * Gets the current value.
         *
         * @return The current value.
         */
        @Override
        public Object getValue() {
            if (currentKey == null) {
                throw new InvalidOperationException2(
                        "Enumeration has either not started or has already finished.");
            }
            return currentValue;
        }

        /**
         * Gets the current entry.
         *
         * @return The current entry.
         */
        @Override
        public DictionaryEntry2 getEntry() {
            if (currentKey == null) {
                throw new InvalidOperationException2(
                        "Enumeration has either not started or has already finished.");
            }
            // A new entry object is built on every call.
            return new DictionaryEntry2(currentKey, currentValue);
        }

        @Override
        public void reset() {
            // Reset is refused once the owner has changed, as with hasNext.
            if (expectedVersion != owner.version) {
                throw new InvalidOperationException2(
                        "Collection was modified; enumeration operation may not execute.");
            }

            index = 0;
            currentKey = null;
            currentValue = null;
        }

        /**
         * Gets the current item, according to the dictionary kind of enumeration.
         *
         * @return The current item, according to the dictionary kind of enumeration.
         */
        @Override
        public Object next() {
            // Unlike java.util.Iterator, next() does not advance; it returns the item loaded by
            // the last hasNext.
            if (currentKey == null) {
                throw new InvalidOperationException2(
                        "Enumeration has either not started or has already finished.");
            }
            if (mode == DictionaryEntryKind.KEY) {
                return currentKey;
            }
            if (mode == DictionaryEntryKind.VALUE) {
                return currentValue;
            }
            // Any mode other than KEY or VALUE yields a whole entry.
            return new DictionaryEntry2(currentKey, currentValue);
        }

        /**
         * Advances the enumerator to the next element of the dictionary.
         *
         * @return true if the enumerator was successfully advanced to the next element; false if the enumerator has
         * passed the end of the collection.
         * @throws InvalidOperationException2 The collection was modified after the enumerator was created.
         */
        @Override
        public boolean hasNext() {
            // hasNext is the step that advances: it checks the version, then loads the next key
            // and value.
            if (expectedVersion != owner.version) {
                throw new InvalidOperationException2(
                        "Collection was modified; enumeration operation may not execute.");
            }

            // index counts keys already consumed; after the last, currentKey is cleared so the
            // accessors throw.
            if (index < keys.size()) {
                currentKey = keys.get_Item(index);
                // The value is fetched from the owner at this moment, not when the enumerator was
                // created.
                currentValue = owner.get(currentKey);
                index += 1;
                return true;
            }
            currentKey = null;
            return false;
        }

        @Override
        public void remove() {
            if (expectedVersion != owner.version) {
                throw new InvalidOperationException2(
                        "Collection was modified; enumeration operation may not execute.");
            }

            // Removal needs a current key, so it is only allowed between a successful hasNext and
            // the end.
            if (currentKey == null) {
                throw new InvalidOperationException2(
                        "Enumeration has either not started or has already finished.");
            }
            owner.remove20(currentKey);
        }

        /**
         * Enumeration kind.
         */
        public final static class DictionaryEntryKind extends EnumBase {
            /**
             * Key.
             */
            public final static int KEY = 0;
            /**
             * Value.
             */
            public final static int VALUE = 1;
            /**
             * DictionaryEntry object.
             */
            public final static int ENTRY = 2;

            static {
                // Registers the integer constants under their names; the numbers must stay in step
                // with the mode checks in next().
                EnumBase.EnumBuilder builder = new EnumBase.EnumBuilder(DictionaryEntryKind.class, Integer.class) {
                    {
                        addMember("Key", KEY);
                        addMember("Value", VALUE);
                        addMember("Entry", ENTRY);
                    }
                };

                EnumBase.register(builder);
            }

            private DictionaryEntryKind() {
            }
        }
    }

    // Private class to support the Keys property of the OrderedDictionary.
    private static final class KeysCollection implements CollectionView {
        // The ordered dictionary being referenced.
        private OrderedDictionary owner;

        public KeysCollection() {
        }

        /**
         * Creates the keys collection.
         *
         * @param dictionary The dictionary being referenced.
         */
        public KeysCollection(OrderedDictionary dictionary) {
            // The collection holds the owner by reference, so it reflects later changes to the
            // dictionary.
            owner = dictionary;
        }

        @Override
        public String toString() {
            TextBuilder sb = new TextBuilder();
            sb.append("[");
            ElementIterator enumerator = new DictionaryEnumerator(owner,
                    DictionaryEnumerator.DictionaryEntryKind.VALUE);
            if (enumerator.hasNext()) {
                sb.append((enumerator.next() == null) ? "null" : enumerator.next());
                while (enumerator.hasNext()) {
                    sb.append(", ");
                    sb.append((enumerator.next() == null) ? "null" : enumerator.next());
                }
            }
            sb.append("]");
            return sb.toString();
        }

        @Override
        public boolean isSynchronized() {
            return owner.isSynchronized();
        }

        @Override
        public int size() {
            return owner.size();
        }

        @Override
        public void copyTo(ArrayUtil array, int arrayIndex) {
            owner.copyValuesTo(array, arrayIndex);
        }

        @Override
        public Object getSyncRoot() {
            return owner.getSyncRoot();
        }

        @Override
        public ElementIterator iterator() {
            return new DictionaryEnumerator(owner, DictionaryEnumerator.DictionaryEntryKind.VALUE);
        }
    }

    // Private class to support the Values property of the OrderedDictionary.
    private static final class ValuesCollection implements CollectionView {
        // The ordered dictionary being referenced.
        private OrderedDictionary owner;

        public ValuesCollection() {
        }

        /**
         * Creates the values collection.
         *
         * @param dictionary The dictionary being referenced.
         */
        public ValuesCollection(OrderedDictionary dictionary) {
            // The collection holds the owner by reference, so it reflects later changes to the
            // dictionary.
            owner = dictionary;
        }

        @Override
        public String toString() {
            TextBuilder sb = new TextBuilder();
            sb.append("[");
            ElementList keys = owner.keyOrder;
            for (int i = 0; i < keys.size(); i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(keys.get_Item(i));
            }
            sb.append("]");
            return sb.toString();
        }

        @Override
        public boolean equals(Object obj) {
            ValuesCollection typedObj = TypeHelper.castOrNull(obj, ValuesCollection.class);
            if (typedObj != null) {
                // Two empty collections are equal regardless of their owners.
                if (this.size() == 0 && typedObj.size() == 0) {
                    return true;
                }
                if (this.size() == typedObj.size()) {
                    for (int i = 0; i < this.size(); i++) {
                        // Elements compare by identity first, then by equals, position by
                        // position.
                        if (!(owner.keyOrder.get_Item(i) == typedObj.owner.keyOrder.get_Item(i) || // may be the same object
                                owner.keyOrder.get_Item(i).equals(
                                        typedObj.owner.keyOrder.get_Item(i)))) {
                            return false;
                        }
                    }
                    return true;
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Hashing uses the same list that equals compares, so equal instances hash alike.
            return owner.keyOrder.hashCode();
        }

        @Override
        public boolean isSynchronized() {
            return owner.isSynchronized();
        }

        @Override
        public int size() {
            return owner.size();
        }

        @Override
        public void copyTo(ArrayUtil array, int arrayIndex) {
            owner.copyKeysTo(array, arrayIndex);
        }

        @Override
        public Object getSyncRoot() {
            return owner.getSyncRoot();
        }

        @Override
        public ElementIterator iterator() {
            return new DictionaryEnumerator(owner, DictionaryEnumerator.DictionaryEntryKind.KEY);
        }
    }
}
