/*
 * Keeps JsPropertyReference values in two parallel lists: the key at position i in keys belongs to
 * the value at position i in values. put, remove, get and tryGetValue lock on the keys list. Each
 * does a linear indexOfItem search and then touches the same index in both lists, so the pairing
 * holds after every call. size, getValues and KeyValueIterator read the lists without taking that
 * lock.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resourcemaps;

import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsPropertyReference;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

class ListResourceMap implements ResourceMap
{

    /**
     * Also serves as the lock object; it must stay the same length as values, with matching
     * positions.
     */
    private IGenericList<String> keys;
    private IGenericList<JsPropertyReference> values;

    public ListResourceMap()
    {
        keys = new GenericList<String>(5);
        values = new GenericList<JsPropertyReference>(5);
    }

    public JsPropertyReference put(String key, JsPropertyReference value)
    {
        // A key already present gets the new value in its place; a new key is appended.
        synchronized (keys)
        {
            int index = keys.indexOfItem(key);
            if (index >= 0)
            {
                values.set_Item(index, value);
            }
            else
            {
                keys.addItem(key);
                values.addItem(value);
            }
        }

        return value;
    }
    
public void remove(String key)
{
synchronized(keys)
{
// A missing key makes remove a no-op.
int index = keys.indexOfItem(key);
if (index < 0)
{
return;
}
// Removing at the same index in both lists shifts every later pair down together, which keeps the
// two lists aligned.
keys.removeAt(index);
values.removeAt(index);
}
}

    public JsPropertyReference get(String key)
    {
        synchronized (keys)
        {
            int index = keys.indexOfItem(key);
            if (index < 0)
            {
                return null;
            }
            return values.get_Item(index);
        }
    }

    public boolean tryGetValue(String key, JsPropertyReference[] results)
    {
        synchronized (keys)
        {
            int index = keys.indexOfItem(key);
            if (index < 0)
            {
                // Cleared on a miss, so a value left in the array by an earlier call does not leak
                // through.
                results[0] = null;
                return false;
            }

            results[0] = values.get_Item(index);
            return true;
        }
    }
    
    public int size()
{
// Counts keys; this equals the number of values while the lists stay paired.
return keys.size();
}

public Enumerable<JsPropertyReference> getValues()
{
// Returns the live values list itself, so callers see later put and remove calls.
return values;
}

    public Enumerator<DictionaryEntry2<String, JsPropertyReference>> iterator()
    {
        return new KeyValueIterator(this);
    }

    public ElementIterator getEnumerator()
    {
        return iterator();
    }

    /**
     * hasNext does the advancing while next only returns current, so callers call hasNext once
     * before each next or getCurrent.
     */
    private static class KeyValueIterator implements Enumerator
    {

        ListResourceMap owner;
        /**
         * Position of the next pair to read.
         */
        private int index;
        private DictionaryEntry2<String, JsPropertyReference> current;

        public KeyValueIterator(ListResourceMap map)
        {
            // An empty entry is returned by getCurrent until the first successful hasNext.
            current = new DictionaryEntry2<String, JsPropertyReference>();
            owner = map;
            index = 0;
        }

        public boolean hasNext()
        {
            if (index >= owner.keys.size())
            {
                return false;
            }
            else
            {
                // With keys [a, b], the first hasNext yields (a, value0) and sets index to 1, the
                // second yields (b, value1), and the third returns false, leaving current at b.
                current = new DictionaryEntry2<String, JsPropertyReference>(
                    owner.keys.get_Item(index), owner.values.get_Item(index++));
                return true;
            }
        }

        public void reset()
        {
            // Only rewinds the position; current keeps the last entry until hasNext runs again.
            index = 0;
        }

        public DictionaryEntry2<String, JsPropertyReference> getCurrent()
        {
            return current;
        }

        public void remove()
        {
            throw new UnsupportedOperationException();
        }

        public void dispose()
        {
        }

        public Object next()
        {
            return getCurrent();
        }
    }
}
