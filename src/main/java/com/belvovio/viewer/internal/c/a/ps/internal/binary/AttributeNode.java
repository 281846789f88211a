/*
 * A generic dictionary backed by one HashMap, offering both entry-based and key-based operations
 * through the GenericDictionary interface. Entry operations wrap and unwrap DictionaryEntry2
 * pairs. The untyped Object overloads cast their arguments to the key and value types, then
 * forward to the typed methods or straight to the map. Iteration uses EntryIterator, which copies
 * the entries when it is created, so later map changes do not appear in an iterator that already
 * exists.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.runtime.collections.generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.ps.runtime.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.runtime.collections.generic.GenericCollection;
import com.belvovio.viewer.internal.c.a.ps.runtime.collections.generic.GenericDictionary;
import com.belvovio.viewer.internal.c.a.ps.runtime.collections.generic.IGenericIterator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public class AttributeNode<TKey, TValue> implements GenericDictionary
{
    private final HashMap<TKey, TValue> map = new HashMap<TKey, TValue>();

    public IGenericIterator<DictionaryEntry2<TKey, TValue>> iterator()
    {
        return new EntryIterator(this.map);
    }

    public int size()
    {
        return this.map.size();
    }

    public boolean isReadOnly()
    {
        return false;
    }

    public void addEntry(DictionaryEntry2<TKey, TValue> e)
    {
        this.map.put((TKey)e.getKey(), (TValue)e.getValue());
    }

    public void clear()
    {
        this.map.clear();
    }

    /**
     * True only when the key is present and its stored value matches the entry's value, checked by
     * ObjectUtil.objectsEqual or by equals.
     */
    public boolean containsEntry(DictionaryEntry2<TKey, TValue> e)
    {
        if (!this.map.containsKey((TKey)e.getKey()))
        {
            return false;
        }

        Object val = this.map.get((TKey)e.getKey());
        return ObjectUtil.objectsEqual(val, e.getValue())
                || val != null && val.equals(e.getValue());
    }

    /**
     * Throws when fewer than size() slots remain from arrayIndex: length 5, index 3 and 3 entries
     * leave 2 slots, so it throws with index 6. Entries are written in HashMap iteration order.
     */
    public void copyToEntries(DictionaryEntry2<TKey, TValue>[] array, int arrayIndex)
    {
        if (array.length - arrayIndex < map.size())
        {
            throw new ArrayIndexOutOfBoundsException(arrayIndex + map.size());
        }

        int i = arrayIndex;
        Iterator<Map.Entry<TKey, TValue>> iterator = map.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<TKey, TValue> e = iterator.next();
            array[i++] = new DictionaryEntry2<TKey, TValue>(e.getKey(), e.getValue());
        }
    }

    /**
     * Removes by key alone and ignores the entry's value. It returns true only if the key mapped
     * to a non-null value.
     */
    public boolean removeEntry(DictionaryEntry2<TKey, TValue> e)
    {
        return   this.map.remove((TKey)(e.getKey()))!=null;
    }

    /**
     * Iterator over a snapshot array. hasNext moves the position forward, and next returns the
     * entry there without moving, so each next must follow exactly one hasNext; calling hasNext
     * twice skips an entry.
     */
    static class EntryIterator<TKey, TValue> implements IGenericIterator
    {
        private DictionaryEntry2<TKey, TValue>[] entries;

        public EntryIterator(HashMap<TKey, TValue> map)
        {
            entries = new DictionaryEntry2[map.size()];

            int i = 0;
            for (Object k : map.keySet())
            {
                entries[i++] = new DictionaryEntry2<TKey, TValue>(
                        (TKey)k, (TValue)map.get(k));
            }
        }

        private int position = -1;

        @Override
        public void dispose()
        {
            if (entries != null)
            {
                Arrays.fill(entries, null);
                entries = null;
            }
        }

        @Override
        public boolean hasNext()
        {
            position++;
            return position < entries.length;
        }

        @Override
        public void reset()
        {
            // Rewinds to before the first entry of the same snapshot; entries added to the map
            // later are not picked up.
            position = -1;
        }

        public DictionaryEntry2<TKey, TValue> current()
        {
            // Only the upper bound is checked, so call this after hasNext has returned true.
            if (position >= entries.length)
            {
                throw new NoSuchElementException();
            }
            return entries[position];
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException("remove");
        }

        @Override
        public Object next() {
            return current();
        }
    }

    public void addItem(Object tKey, Object tValue) {
        this.map.put((TKey)tKey, (TValue) tValue);
    }

    public boolean containsKey(Object tKey) {

        return this.map.containsKey((TKey) tKey);
    }

    /**
     * Unlike removeEntry, this returns true for a key that maps to null, because it checks
     * containsKey first.
     */
    public boolean removeItemByKey(TKey tKey)
    {
        if(this.map.containsKey(tKey))
        {
            this.map.remove(tKey);
            return true;
        }
        return false;
    }

    /**
     * Returns false both for an absent key and for a key mapped to null. value[0] is written only
     * on success, so the caller must pass an array of at least one element.
     */
    public boolean tryGetValue(TKey tKey, Object[] value)
    {
        if (this.map.get((tKey))!=null)
        {
            value[0]=this.map.get((tKey));
            return true;
        }
        return false;
    }

    public Object get_Item(Object tKey) {
        return this.map.get((TKey)tKey );
    }

    public void set_Item(Object tKey, Object tValue) {
        this.map.put((TKey)tKey, (TValue) tValue);
    }

    public GenericCollection<TKey> getKeys()
    {
        return new EntryIterable(this.map.keySet());
    }


    public GenericCollection<TValue> getValues() {
        return new EntryIterable(this.map.values());
    }
    public boolean removeItem(Object o)
    {
        return removeEntry((DictionaryEntry2<TKey, TValue>)o);
    }

    public void copyToTArray(Object[] array, int arrayIndex)
    {
        copyToEntries((DictionaryEntry2<TKey, TValue>[])array, arrayIndex);
    }

    public boolean containsItem(Object o) {
        return containsEntry((DictionaryEntry2<TKey, TValue>)o);
    }

    public void addItem(Object item)
    {
        addEntry((DictionaryEntry2<TKey, TValue>)item);
    }

}
