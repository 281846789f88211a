/*
 * Stores references in a StringDictionary and turns its untyped results back into
 * JsPropertyReference with TypeHelper.cast on every read. tryGetValue is built on get.
 * EntryIterator and ValueIterator wrap the dictionary's entrySet and values iterators. Both follow
 * the same contract as the other maps' iterators: hasNext advances and fills current, while next
 * and getCurrent only return it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resourcemaps;

import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsPropertyReference;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.StringDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;

import java.util.Iterator;

class MapResourceMap implements ResourceMap
{

    private StringDictionary map;

    public MapResourceMap()
    {
        map = new StringDictionary();
    }

    public JsPropertyReference put(String key, JsPropertyReference value)
    {
        map.setItem(key, value);
        return value;
    }

    public void remove(String key)
    {
        map.removeItem(key);
    }

    public JsPropertyReference get(String key)
    {
        // The dictionary is untyped, so each read goes through TypeHelper.cast.
        return TypeHelper.cast(map.getItem(key), JsPropertyReference.class);
    }

    public boolean tryGetValue(String key, JsPropertyReference[] results)
    {
        // Success is judged by a non-null result, so a key mapped to null reports false, the same
        // as a missing key.
        results[0] = get(key);
        return results[0] != null;
    }

    public int size()
    {
        return map.size();
    }

    public Enumerable<JsPropertyReference> getValues()
    {
        return new ValueCollection(this);
    }

    public Enumerator<DictionaryEntry2<String, JsPropertyReference>> iterator()
    {
        return new EntryIterator(this);
    }

    public ElementIterator getEnumerator()
    {
        return iterator();
    }

    /**
     * Walks key/value pairs of the owner's dictionary and holds the underlying iterator taken when
     * it was constructed.
     */
    private static class EntryIterator implements Enumerator
    {

        private Iterator iterator;
        private DictionaryEntry2<String, JsPropertyReference> current;
        MapResourceMap owner;

        public EntryIterator(MapResourceMap map)
        {
            // Placeholder returned by getCurrent until the first successful hasNext.
            current = new DictionaryEntry2<String, JsPropertyReference>();
            this.owner = map;
            iterator = map.map.entrySet().iterator();
        }

        public boolean hasNext()
        {
            if (iterator.hasNext())
            {
                // Each raw element is treated as a MapEntry; its key and value are cast to String
                // and JsPropertyReference before being wrapped in a new entry.
                com.belvovio.viewer.internal.c.a.pd.internal.collections.MapEntry entry = (com.belvovio.viewer.internal.c.a.pd.internal.collections.MapEntry) iterator.next();
                current = new DictionaryEntry2<String, JsPropertyReference>(
                    TypeHelper.cast(entry.getKey(), String.class),
                    TypeHelper.cast(entry.getValue(),
                        JsPropertyReference.class));
                return true;
            }

            return false;
        }

        public void reset()
        {
            // Takes a fresh iterator from the owner's dictionary, so a reset picks up its current
            // contents; current keeps the old entry until hasNext runs.
            iterator = owner.map.entrySet().iterator();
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
            // After dispose, reset must be called before hasNext is used again, because hasNext
            // reads this field.
            iterator = null;
        }

        public Object next()
        {
            return getCurrent();
        }
    }

    /**
     * Holds the owner, not a copy of its values, so each iterator call starts a new ValueIterator
     * over the dictionary's values at that moment.
     */
    private static class ValueCollection implements
        Enumerable<JsPropertyReference>
    {

        private MapResourceMap owner;

        public ValueCollection(MapResourceMap map)
        {
            owner = map;
        }

        public Enumerator<JsPropertyReference> iterator()
        {
            return new ValueIterator(owner);
        }

        private static class ValueIterator implements Enumerator
        {

            private Iterator iterator;
            private JsPropertyReference current;
            MapResourceMap owner;

            public ValueIterator(MapResourceMap map)
            {
                owner = map;
                // Walks values only; keys are not needed for this view.
                iterator = map.map.values().iterator();
            }

            public boolean hasNext()
            {
                if (iterator.hasNext())
                {
                    // Each untyped value is cast once here and then served by getCurrent and next.
                    current = TypeHelper.cast(iterator.next(),
                        JsPropertyReference.class);
                    return true;
                }

                return false;
            }

            public void reset()
            {
                // Restarts from the owner's current values; the old current stays until the next
                // hasNext.
                iterator = owner.map.values().iterator();
            }

            public JsPropertyReference getCurrent()
            {
                return current;
            }

            public void remove()
            {
                throw new UnsupportedOperationException();
            }

            public void dispose()
            {
                // As with EntryIterator, reset must follow dispose before hasNext is used again.
                iterator = null;
            }

            public Object next()
            {
                return getCurrent();
            }
        }
    }
}
