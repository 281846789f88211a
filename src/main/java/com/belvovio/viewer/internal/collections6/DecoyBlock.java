/*
 * Keeps key/value pairs in insertion order by storing each pair twice: once as a wrapped
 * DictionaryEntry2 in the ordered list items, and once in map for lookup by key. Lookups by key go
 * to map. Size, access by position, copying, enumeration and the key and value views all walk
 * items. Every mutator first calls ensureWritable and then updates both stores so that they hold
 * the same keys. The optional comparer is given to map and is also used by indexOfKey to find a
 * key's position in the list. asReadOnly returns a second instance that shares both stores and has
 * the read-only flag set.
 */
package com.belvovio.viewer.internal.collections6;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.CollectionView;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterable;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.EntryIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.IDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.StringDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Comparer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.DeserializationCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.Serializable;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.SerializationInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.TransformState;

public class DecoyBlock implements ConstructorLoader, ElementIterable, CollectionView, IDictionary,
        Serializable, DeserializationCallback {
    /**
     * Ordered list of wrapped DictionaryEntry2 pairs; positions here are the indices used by
     * getValueAt, setValueAt, insert and removeAt.
     */
    private ElementList items;

    /**
     * Key-to-value lookup that must hold the same keys as items; every mutator updates both.
     */
    private StringDictionary map;
    /**
     * Set only by asReadOnly; checked by ensureWritable before any change.
     */
    private boolean readOnly;
    /**
     * Holds the requested initial size after negative values are clamped to zero.
     */
    private int capacity;
    private SerializationInfo info;
    /**
     * When null, indexOfKey falls back to equals on the stored key.
     */
    private Comparer comparer;

    public DecoyBlock() {
        items = new ElementList();
        map = new StringDictionary();
    }

    public DecoyBlock(int i) {
        // A negative size is clamped, so for example -5 becomes 0 before both stores are sized.
        capacity = i < 0 ? 0 : i;
        items = new ElementList(capacity);
        map = new StringDictionary(capacity);
    }

    public DecoyBlock(Comparer comparer) {
        items = new ElementList();
        map = new StringDictionary(comparer);
        this.comparer = comparer;
    }

    public DecoyBlock(int i, Comparer comparer) {
        capacity = i < 0 ? 0 : i;
        items = new ElementList(capacity);
        map = new StringDictionary(capacity, comparer);
        this.comparer = comparer;
    }

    protected DecoyBlock(SerializationInfo info, TransformState context) {
        // Only info is stored here; items and map are left unset by this constructor.
        this.info = info;
    }

    @Override
    public void add(Object object) {
        throw new NotSupportedException3();
    }

    @Override
    public void getObjectData(SerializationInfo info, TransformState context) {
        throw new NotSupportedException3();
    }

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
    public void copyTo(ArrayUtil array, int index) {
        items.copyTo(array, index);
    }

    @Override
    public boolean isFixedSize() {
        return false;
    }

    @Override
    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public Object get(Object obj) {
        return map.get(obj);
    }

    @Override
    public void put(Object obj0, Object obj1) {
        ensureWritable();
        if (map.containsKey(obj0)) {
            int index = indexOfKey(obj0);
            items.set_Item(index, TypeHelper.wrap(new DictionaryEntry2(obj0, obj1)));
        } else {
            items.addItem(TypeHelper.wrap(new DictionaryEntry2(obj0, obj1)));
        }
        map.put(obj0, obj1);
    }

    @Override
    public Object getValueAt(int index) {
        // Reads by position from items, not from map.
        return TypeHelper.<DictionaryEntry2>cast(items.get_Item(index), DictionaryEntry2.class).getValue();
    }

    @Override
    public void setValueAt(int index, Object obj) {
        ensureWritable();
        // The entry is copied, given the new value and written back to the same slot; map then
        // gets the same value under the entry's key so that both stores agree.
        DictionaryEntry2 entry = TypeHelper.<DictionaryEntry2>cast(items.get_Item(index), DictionaryEntry2.class).copy();
        entry.setValue(obj);
        items.set_Item(index, TypeHelper.wrap(entry));
        map.put(entry.getKey(), obj);
    }

    @Override
    public CollectionView keys() {
        return new KeyValueView(items, true);
    }

    @Override
    public CollectionView values() {
        return new KeyValueView(items, false);
    }

    @Override
    public void add(Object obj0, Object obj1) {
        ensureWritable();
        // map.add runs before the list append, so if it throws, nothing is added to items.
        map.add(obj0, obj1);
        items.addItem(TypeHelper.wrap(new DictionaryEntry2(obj0, obj1)));
    }

    @Override
    public void clear() {
        ensureWritable();
        map.clear();
        items.clear();
    }

    @Override
    public boolean containsKey(Object obj) {
        return map.containsKey(obj);
    }

    @Override
    public EntryIterator iterator() {
        return new DictionaryEnumerator(items.iterator());
    }

    @Override
    public void remove(Object obj) {
        ensureWritable();
        // Unknown keys are ignored; for a known key, the map entry is removed first and then the
        // list position is found by a linear scan.
        if (map.containsKey(obj)) {
            map.remove(obj);
            int index = indexOfKey(obj);
            items.removeAt(index);
        }
    }

    /**
     * Scans items from position 0 and compares each stored key with obj, using comparer when it is
     * set and otherwise equals on the stored key. Returns the first matching position, or -1 if
     * there is none. The cost grows with size, so put on an existing key and remove are linear.
     */
    private int indexOfKey(Object obj) {
        for (int i = 0; i < items.size(); i++) {
            DictionaryEntry2 entry = TypeHelper.<DictionaryEntry2>cast(items.get_Item(i), DictionaryEntry2.class).copy();
            if ((comparer != null) ? comparer.equals(entry.getKey(), obj) : entry.getKey().equals(obj)) {
                return i;
            }
        }
        return -1;
    }

    private void ensureWritable() {
        if (readOnly)
            throw new NotSupportedException3("Collection is read only");
    }

    public DecoyBlock asReadOnly() {
        // The fresh stores created by this constructor are replaced at once with this instance's
        // items and map. Changes made through the original therefore show through the returned
        // instance, while the returned instance's own mutators throw.
        DecoyBlock coll = new DecoyBlock();
        coll.items = items;
        coll.map = map;
        coll.comparer = comparer;
        coll.readOnly = true;
        return coll;
    }

    @Override
    public void insert(int index, Object obj0, Object obj1) {
        ensureWritable();
        // Works like add but places the entry at index in items; map has no order, so only the
        // list position differs.
        map.add(obj0, obj1);
        items.insertItem(index, TypeHelper.wrap(new DictionaryEntry2(obj0, obj1)));
    }

    @Override
    public void removeAt(int index) {
        ensureWritable();
        // The entry is read before it is removed so that its key can then be taken out of map.
        DictionaryEntry2 entry = TypeHelper.<DictionaryEntry2>cast(items.get_Item(index), DictionaryEntry2.class).copy();
        items.removeAt(index);
        map.remove(entry.getKey());
    }

    /**
     * Live projection over the shared items list with no storage of its own; it yields keys when
     * keysMode is true and values otherwise, and it reflects later changes to the dictionary.
     */
    private static class KeyValueView implements CollectionView {
        private ElementList items;
        private boolean keysMode;

        public KeyValueView(ElementList list, boolean keysMode) {
            items = list;
            this.keysMode = keysMode;
        }

        @Override
        public int size() {
            return items.size();
        }

        @Override
        public boolean isSynchronized() {
            return false;
        }

        @Override
        public Object getSyncRoot() {
            return items.getSyncRoot();
        }

        @Override
        public void copyTo(ArrayUtil array, int index) {
            // Element i goes to array position index + i; with index 3, for example, the first
            // three pairs land at 3, 4 and 5.
            for (int i = 0; i < items.size(); i++) {
                DictionaryEntry2 entry = TypeHelper.<DictionaryEntry2>cast(items.get_Item(i), DictionaryEntry2.class).copy();
                if (keysMode)
                    array.set(entry.getKey(), index + i);
                else
                    array.set(entry.getValue(), index + i);
            }
        }

        @Override
        public ElementIterator iterator() {
            return new ViewEnumerator(items.iterator(), keysMode);
        }

        /**
         * Wraps the list iterator and unpacks each DictionaryEntry2 into its key or value
         * according to keyMode.
         */
        private static class ViewEnumerator implements ElementIterator {
            private ElementIterator enumerator;
            private boolean keyMode;

            public ViewEnumerator(ElementIterator enumerator, boolean keyMode) {
                this.enumerator = enumerator;
                this.keyMode = keyMode;
            }

            @Override
            public Object next() {
                DictionaryEntry2 entry = TypeHelper.<DictionaryEntry2>cast(enumerator.next(), DictionaryEntry2.class).copy();
                return keyMode ? entry.getKey() : entry.getValue();
            }

            @Override
            public boolean hasNext() {
                return enumerator.hasNext();
            }

            @Override
            public void reset() {
                enumerator.reset();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        }
    }

    /**
     * Iterates items in list order; next returns each element exactly as it is stored.
     */
    private static class DictionaryEnumerator implements EntryIterator, ElementIterator {
        private ElementIterator enumerator;

        public DictionaryEnumerator(ElementIterator enumerator) {
            this.enumerator = enumerator;
        }

        @Override
        public boolean hasNext() {
            return enumerator.hasNext();
        }

        @Override
        public void reset() {
            enumerator.reset();
        }

        @Override
        public Object next() {
            return enumerator.next();
        }

        @Override
        public DictionaryEntry2 entry() {
            // entry gets its element by calling next on the underlying iterator, so each call to
            // entry, key or value moves to the following element.
            return TypeHelper.<DictionaryEntry2>cast(enumerator.next(), DictionaryEntry2.class);
        }

        @Override
        public Object key() {
            return entry().getKey();
        }

        @Override
        public Object value() {
            return entry().getValue();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
