/*
 * Wraps a given java.util.Map behind the Hashtable API, and sends each lookup, size and view call
 * to that map, so both share one set of entries. Most mutators, such as put, remove, clear and
 * putAll, also raise a version counter. The dictionary enumerator records that counter when it is
 * created and fails in hasNext once getVersion differs. The keys and values views are live
 * wrappers over the map's own key set and values collection, so they follow the map's iteration
 * order.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Collections;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.Array;
import com.belvovio.viewer.internal.c.a.ms.System.Collections.DictionaryEntry;
import com.belvovio.viewer.internal.c.a.ms.System.Collections.Generic.IGenericEqualityComparer;
import com.belvovio.viewer.internal.c.a.ms.System.Collections.Hashtable;
import com.belvovio.viewer.internal.c.a.ms.System.Collections.ICollection;
import com.belvovio.viewer.internal.c.a.ms.System.Collections.IDictionaryEnumerator;
import com.belvovio.viewer.internal.c.a.ms.System.Collections.IEnumerator;
import com.belvovio.viewer.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ms.System.Runtime.Serialization.SerializationInfo;
import com.belvovio.viewer.internal.c.a.ms.System.Runtime.Serialization.StreamingContext;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HashtableInternalized extends Hashtable
{
    /**
     * The backing store is held by reference and not copied, so entries added through the original
     * map show up here and the reverse.
     */
    private Map map;
    /**
     * Local modification counter; getVersion reports it only when the wrapped map is not itself a
     * Hashtable.
     */
    private int _version;

    public HashtableInternalized(Map map)
    {
        this.map = map;
        // Seeds the local counter from the Hashtable's own counter so the two start equal.
        if (map instanceof Hashtable)
            _version = ((Hashtable) map).getVersion();
    }

    public int getVersion()
    {
        // A wrapped Hashtable's own counter is reported; otherwise the local counter that the
        // mutators here increment.
        return map instanceof Hashtable ? ((Hashtable) map).getVersion() : _version;
    }

    public void addItem(Object key, Object value)
    {
        map.put(key, value);
        _version++;
    }

    public void clear()
    {
        map.clear();
        _version++;
    }

    public Object deepClone()
    {
        // Copies into a plain java.util.Hashtable, not into this wrapper type, and the keys and
        // values are the same references. That class rejects null, so a null key or value in the
        // wrapped map makes put throw NullPointerException.
        Map r = new java.util.Hashtable(map.size());
        for (Object e : map.keySet())
            r.put(e, map.get(e));
        return r;
    }

    public boolean contains(Object key)
    {
        // Tests keys, not values, the same as containsKey.
        return map.containsKey(key);
    }

    public boolean containsKey(Object key)
    {
        return map.containsKey(key);
    }

    public boolean containsValue(Object value)
    {
        return map.containsValue(value);
    }

    public void copyTo(Array array, int arrayIndex)
    {
        if (array == null)
            throw new ArgumentNullException("array", "Array cannot be null");
        if (array.getRank() != 1)
            throw new ArgumentException("Only single dimensional arrays are supported for the requested action");
        if (arrayIndex < 0)
            throw new ArgumentOutOfRangeException("arrayIndex", "Non-negative number required");
        // Room check: with length 10, arrayIndex 8 and 3 entries, 10 - 8 = 2 < 3, so it throws
        // before anything is written.
        if (array.getLength() - arrayIndex < size())
            throw new ArgumentException("Destination array is not long enough to copy all the items in the collection. Check array index and length");
        // Entries are written in key-set order. Each slot gets a clone of a new DictionaryEntry
        // that pairs the key with its current value, and arrayIndex moves up by one for each
        // entry.
        for (Object key : map.keySet())
            array.setValue(new DictionaryEntry(key, map.get(key)).clone(), arrayIndex++);
    }

    public IDictionaryEnumerator iterator()
    {
        return new IDictionaryEnumerator() {

            private Map.Entry current = null;
            // Counter value at creation; hasNext compares against it.
            private int _version = getVersion();
            // Walks the wrapped map's live entry set, so next returns Map.Entry objects, not
            // DictionaryEntry.
            private Iterator iter = entrySet().iterator();

            @Override
            public DictionaryEntry getEntry() {
                // current is null before the first next and after reset, which is the case these
                // guards catch.
                if (current == null) {
                    throw new InvalidOperationException(
                            "Enumeration has either not started or has already finished");
                }
                return new DictionaryEntry(current.getKey(), current.getValue());
            }

            @Override
            public Object getKey() {
                if (current == null) {
                    throw new InvalidOperationException(
                            "Enumeration has either not started or has already finished");
                }
                return current.getKey();
            }

            @Override
            public Object getValue() {
                if (current == null) {
                    throw new InvalidOperationException(
                            "Enumeration has either not started or has already finished");
                }
                return current.getValue();
            }

            @Override
            public Object next() {
                // The version is checked only in hasNext, not here. Past the end, the underlying
                // iterator throws NoSuchElementException.
                Object result = iter.next();
                current = (Map.Entry) result;
                return result;
            }

            @Override
            public boolean hasNext() {
                // Any change in getVersion since creation, such as a put through this wrapper,
                // makes the next hasNext call throw.
                if (_version != getVersion())
                    throw new InvalidOperationException(
                            "Collection was modified; enumeration operation may not execute");
                return iter.hasNext();
            }

            @Override
            public void reset() {
                // Starts over with a new entry-set iterator but keeps the version recorded at
                // creation.
                iter = entrySet().iterator();
                current = null;
            }

            @Override
            public void remove() {
                // Deletes the current entry from the wrapped map itself.
                iter.remove();
            }
        };
    }

    protected int getHash(Object key)
    {
        return map.hashCode();
    }

    public void getObjectData(SerializationInfo info, StreamingContext context)
    {

    }

    protected boolean keyEquals(Object item, Object key)
    {
        // A null item never matches, not even a null key.
        return item != null && item.equals(key);
    }

    public void onDeserialization(Object sender)
    {

    }

    public void removeItem(Object key)
    {
        map.remove(key);
    }

    public int size()
    {
        return map.size();
    }

    protected IGenericEqualityComparer getEqualityComparer()
    {
        return null;
    }

    public boolean isFixedSize()
    {
        return false;
    }

    public boolean isReadOnly()
    {
        return false;
    }

    public boolean isSynchronized()
    {
        return false;
    }

    public Object get_Item(Object key)
    {
        return map.get(key);
    }

    public void set_Item(Object key, Object value)
    {
        map.put(key, value);
        _version++;
    }

    public ICollection getKeys()
    {
        // Live view: size and iteration read the wrapped map on every call.
        return new ICollection() {

            @Override
            public int size() {
                return HashtableInternalized.this.size();
            }

            @Override
            public boolean isSynchronized() {
                return false;
            }

            @Override
            public Object getSyncRoot() {
                // Returns this view object, not the owning table.
                return this;
            }

            @Override
            public void copyTo(Array array, int index) {
                // Writes keys from index upward in key-set order.
                for (Object key : map.keySet())
                    array.setValue(key, index++);
            }

            @Override
            public IEnumerator iterator() {
                return new IEnumerator() {
                    // Each enumerator keeps its own key iterator. Call reset to start a fresh pass.
                    private Iterator itr = map.keySet().iterator();

                    @Override
                    public Object next() {
                        return itr.next();
                    }

                    @Override
                    public boolean hasNext() {
                        return itr.hasNext();
                    }

                    @Override
                    public void reset() {
                        itr = map.keySet().iterator();
                    }

                    @Override
                    public void remove() {
                        itr.remove();
                    }
                };
            }
        };
    }

    public Object getSyncRoot()
    {
        return this;
    }

    public ICollection getValues()
    {
        // Same live-view shape as getKeys, built over the map's values collection.
        return new ICollection() {

            @Override
            public int size() {
                return HashtableInternalized.this.size();
            }

            @Override
            public boolean isSynchronized() {
                return false;
            }

            @Override
            public Object getSyncRoot() {
                return this;
            }

            @Override
            public void copyTo(Array array, int index) {
                for (Object value : map.values())
                    array.setValue(value, index++);
            }

            @Override
            public IEnumerator iterator() {
                return new IEnumerator() {
                    // Same as getKeys: each enumerator keeps its own values iterator.
                    private Iterator itr = map.values().iterator();

                    @Override
                    public Object next() {
                        return itr.next();
                    }

                    @Override
                    public boolean hasNext() {
                        return itr.hasNext();
                    }

                    @Override
                    public void reset() {
                        itr = map.values().iterator();
                    }

                    @Override
                    public void remove() {
                        itr.remove();
                    }
                };
            }
        };
    }

    public boolean isEmpty()
    {
        return map.size() == 0;
    }

    public Object get(Object key)
    {
        return map.get(key);
    }

    public Object put(Object key, Object value)
    {
        // The counter rises before the call is passed on, so even removing a missing key or
        // storing the same value again invalidates open enumerators.
        _version++;
        return map.put(key, value);
    }

    public Object remove(Object key)
    {
        _version++;
        return map.remove(key);
    }

    public void putAll(Map m)
    {
        // One increment for the whole batch, however many entries m holds.
        map.putAll(m);
        _version++;
    }

    public Set keySet()
    {
        // Returns a view backed by the wrapped map, not a copy.
        return map.keySet();
    }

    public Collection values()
    {
        return map.values();
    }

    public Set entrySet()
    {
        return map.entrySet();
    }
}
