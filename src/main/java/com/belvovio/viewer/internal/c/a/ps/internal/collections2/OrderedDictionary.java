/*
 * Keeps key/value pairs in the order they were added while still offering hashed lookup by key.
 * Each pair is held twice: as a DictionaryEntry in the entries list, which fixes the order, and in
 * the table, which answers get and containsKey. Every mutator first passes checkReadOnly and then
 * updates both structures, so their contents stay in step. Index-based operations go through the
 * list, and key-based removal or replacement finds the list position with a linear scan. The keys
 * and values views and the entry iterator all read straight from the same entries list.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.collections2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.Countable;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.DictionaryEntry;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.HashDictionary;
import com.belvovio.viewer.internal.collections.ps.internal.collections.IEnumerator2;
import com.belvovio.viewer.internal.collections.ps.internal.collections.IList2;
import com.belvovio.viewer.internal.collections.ps.internal.collections.IListBase;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.ItemCollection3;
import com.belvovio.viewer.internal.collections.ps.internal.collections.TagList;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.AsyncResult;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.ButtonAppearance;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.IDeserializationCallback;
import com.belvovio.viewer.internal.c.a.ps.internal.serialization.ISerializable;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.lang.collections.generic.IEqualityComparer;

public class OrderedDictionary implements IList2, Countable, IListBase, CellType, IDeserializationCallback, ISerializable {
    
    /**
     * Ordered store of DictionaryEntry objects; its position is the index used by getValueAt,
     * setValueAt, insert and removeAt.
     */
    private TagList entries;
    /**
     * Key-to-value table kept in step with entries, so that lookups by key need no scan of the
     * list.
     */
    private HashDictionary table;
    /**
     * Set only by asReadOnly; when true, every mutator throws from checkReadOnly.
     */
    private boolean readOnly;
    private int initialCapacity;
    private AsyncResult info;
    /**
     * Used by indexOfKey in place of Object.equals when present, and also handed to the table, so
     * the list scan and the table agree on key equality.
     */
    private IEqualityComparer comparer;
    
    public OrderedDictionary() {
        this.entries = new TagList();
        this.table = new HashDictionary();
    }
    
    public OrderedDictionary(int capacity) {
        // Negative capacities are clamped, so new OrderedDictionary(-5) sizes both structures for
        // 0 entries.
        this.initialCapacity = capacity < 0 ? 0 : capacity;
        this.entries = new TagList(this.initialCapacity);
        this.table = new HashDictionary(this.initialCapacity);
    }
    
    public OrderedDictionary(IEqualityComparer keyComparer) {
        this.entries = new TagList();
        this.table = new HashDictionary(keyComparer);
        this.comparer = keyComparer;
    }
    
    public OrderedDictionary(int capacity, IEqualityComparer keyComparer) {
        this.initialCapacity = capacity < 0 ? 0 : capacity;
        this.entries = new TagList(this.initialCapacity);
        this.table = new HashDictionary(this.initialCapacity, keyComparer);
        this.comparer = keyComparer;
    }
    
    protected OrderedDictionary(AsyncResult info, ButtonAppearance context) {
        this.info = info;
    }
    
    @Override
    public void onDeserialization(Object sender) {
        throw new NotSupportedException();
    }
    
    @Override
    public void getObjectData(AsyncResult info, ButtonAppearance context) {
        throw new NotSupportedException();
    }
    
    @Override
    public int size() {
        return this.entries.size();
    }
    
    @Override
    public boolean isSynchronized() {
        return this.entries.isSynchronized();
    }
    
    @Override
    public Object getSyncRoot() {
        return this.entries.getSyncRoot();
    }
    
    @Override
    public void copyTo(Array2 array, int index) {
        this.entries.copyTo(array, index);
    }
    
    @Override
    public boolean isFixedSize() {
        return false;
    }
    
    @Override
    public boolean isReadOnly() {
        return this.readOnly;
    }
    
    @Override
    public Object get(Object key) {
        return this.table.get(key);
    }
    
    @Override
    public void set(Object key, Object value) {
        this.checkReadOnly();
        // An existing key is replaced in place at its current index, so it keeps its position; a
        // new key is appended at the end.
        if (this.table.contains(key)) {
            int index = this.indexOfKey(key);
            this.entries.set(index, new DictionaryEntry(key, value));
        } else {
            this.entries.add(new DictionaryEntry(key, value));
        }
        // The table is written last in both branches, so it ends up holding the new value whether
        // the key was replaced or added.
        this.table.set(key, value);
    }
    
    @Override
    public Object getValueAt(int index) {
        return (TypeHelper.cast(this.entries.get(index), DictionaryEntry.class)).getValue();
    }
    
    @Override
    public void setValueAt(int index, Object value) {
        this.checkReadOnly();
        // The entry is rebuilt with the new value and stored back at the same index, and the table
        // is then updated under that entry's key, so both structures keep the same value.
        DictionaryEntry entry = (TypeHelper.cast(this.entries.get(index), DictionaryEntry.class)).getEntry();
        entry.setValue(value);
        this.entries.set(index, entry);
        this.table.set(entry.getKey(), value);
    }
    
    @Override
    public IList2 keys() {
        return new DictionaryView(this.entries, true);
    }
    
    @Override
    public IList2 values() {
        return new DictionaryView(this.entries, false);
    }
    
    @Override
    public void add(Object key, Object value) {
        this.checkReadOnly();
        // The table is written before the list, so if the table rejects the key by throwing, no
        // entry is appended.
        this.table.add(key, value);
        this.entries.add(new DictionaryEntry(key, value));
    }
    
    @Override
    public void clear() {
        this.checkReadOnly();
        this.table.clear();
        this.entries.clear();
    }
    
    @Override
    public boolean containsKey(Object key) {
        return this.table.contains(key);
    }
    
    @Override
    public ItemCollection3 iterator() {
        return new OrderedDictionary.EntryIterator(this.entries.iterator());
    }
    
    @Override
    public void remove42(Object key) {
        this.checkReadOnly();
        // A key that is absent is silently ignored; only a present key is removed from the table
        // and then located and removed from the list.
        if (this.table.contains(key)) {
            this.table.remove(key);
            int index = this.indexOfKey(key);
            this.entries.removeAt(index);
        }
    }
    
    /**
     * Linear scan of entries for the first key that matches, giving O(n) cost for set on an
     * existing key and for remove42.
     */
    private int indexOfKey(Object key) {
        for (int i = 0; i < this.entries.size(); i++) {
            DictionaryEntry item = (TypeHelper.cast(this.entries.get(i), DictionaryEntry.class)).getEntry();
            // With a comparer, matching follows its equals; without one, the stored key's own
            // equals is called, so a null stored key would throw here.
            if ((this.comparer != null) ? this.comparer.equals(item.getKey(), key) : item.getKey().equals(key)) {
                return i;
            }
        }
        // -1 means no entry matched; callers only reach this after the table has confirmed the key
        // is present.
        return -1;
    }
    
    private void checkReadOnly() {
        if (this.readOnly) {
            throw new NotSupportedException("Collection is read only");
        }
    }
    
    /**
     * The returned dictionary shares this instance's entries list and table rather than copying
     * them, so later changes made through the original remain visible in the read-only one.
     */
    public OrderedDictionary asReadOnly() {
        OrderedDictionary dict = new OrderedDictionary();
        dict.entries = this.entries;
        dict.table = this.table;
        dict.comparer = this.comparer;
        dict.readOnly = true;
        return dict;
    }
    
    @Override
    public void insert(int index, Object key, Object value) {
        this.checkReadOnly();
        // Like add, the table is updated first; the entry is then placed at the given index,
        // shifting later entries one position along.
        this.table.add(key, value);
        this.entries.insert(index, new DictionaryEntry(key, value));
    }
    
    @Override
    public void removeAt(int index) {
        this.checkReadOnly();
        // The entry is read before it is removed from the list so its key is still at hand to
        // remove it from the table.
        DictionaryEntry dictEntry = (TypeHelper.cast(this.entries.get(index), DictionaryEntry.class)).getEntry();
        this.entries.removeAt(index);
        this.table.remove(dictEntry.getKey());
    }
    
    // Read-only view over either the keys or the values of the ordered entries.
    private static class DictionaryView implements IList2 {
        
        /**
         * The dictionary's own entries list, not a copy, so the view reflects later changes to the
         * dictionary.
         */
        private TagList entries;
        /**
         * True projects each entry's key, false projects its value.
         */
        private boolean keys;
        
        public DictionaryView(TagList entries, boolean keys) {
            this.entries = entries;
            this.keys = keys;
        }
        
        @Override
        public int size() {
            return this.entries.size();
        }
        
        @Override
        public boolean isSynchronized() {
            return false;
        }
        
        @Override
        public Object getSyncRoot() {
            return this.entries.getSyncRoot();
        }
        
        @Override
        public void copyTo(Array2 array, int index) {
            // The item at list position i is written to array slot index + i; for example, index 3
            // with two entries fills slots 3 and 4.
            for (int i = 0; i < this.entries.size(); i++) {
                DictionaryEntry item = (TypeHelper.cast(this.entries.get(i), DictionaryEntry.class)).getEntry();
                if (this.keys) {
                    array.set(item.getKey(), index + i);
                } else {
                    array.set(item.getValue(), index + i);
                }
            }
        }
        
        @Override
        public IEnumerator2 iterator() {
            return new OrderedDictionary.DictionaryView.ViewIterator(this.entries.iterator(), this.keys);
        }
        
        private static class ViewIterator implements IEnumerator2 {
            
            private boolean keys;
            private IEnumerator2 source;
            
            public ViewIterator(IEnumerator2 source, boolean keys) {
                this.source = source;
                this.keys = keys;
            }
            
            @Override
            public Object next() {
                // Each step advances the underlying entry iterator once and returns only the
                // projected key or value.
                DictionaryEntry item = (TypeHelper.cast(this.source.next(), DictionaryEntry.class)).getEntry();
                return this.keys ? item.getKey() : item.getValue();
            }
            
            @Override
            public boolean hasNext() {
                return this.source.hasNext();
            }
            
            @Override
            public void reset() {
                this.source.reset();
            }
            
            @Override
            public void remove() {
                // Removal is not offered through the view.
                throw new UnsupportedOperationException();
            }
        }
    }
    
    /**
     * Adapts the entries list iterator to ItemCollection3; next hands back each stored
     * DictionaryEntry as it is.
     */
    private static class EntryIterator implements ItemCollection3, IEnumerator2 {
        
        private IEnumerator2 source;
        
        public EntryIterator(IEnumerator2 source) {
            this.source = source;
        }
        
        @Override
        public boolean hasNext() {
            return this.source.hasNext();
        }
        
        @Override
        public void reset() {
            this.source.reset();
        }
        
        @Override
        public Object next() {
            return this.source.next();
        }
        
        @Override
        public DictionaryEntry getEntry() {
            return TypeHelper.cast(this.source.next(), DictionaryEntry.class);
        }
        
        @Override
        public Object getKey() {
            return this.getEntry().getKey();
        }
        
        @Override
        public Object getValue() {
            return this.getEntry().getValue();
        }
        
        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
