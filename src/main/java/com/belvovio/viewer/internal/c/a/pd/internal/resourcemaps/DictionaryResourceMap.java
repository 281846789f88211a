/*
 * Keeps JsPropertyReference values in a Dictionary3 keyed by string, and each method forwards to
 * that dictionary. get is built on tryGetValue, and the values view and iterators are returned
 * straight from the dictionary.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resourcemaps;

import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsPropertyReference;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;

class DictionaryResourceMap implements ResourceMap
{

    private Dictionary3<String, JsPropertyReference> entries;

    public DictionaryResourceMap()
    {
        entries = new Dictionary3<String, JsPropertyReference>(5);
    }

    public JsPropertyReference put(String key, JsPropertyReference value)
    {
        entries.set_Item(key, value);
        return value;
    }

    public void remove(String key)
    {
        entries.removeItemByKey(key);
    }

    public JsPropertyReference get(String key)
    {
        // Starts as null, so get returns null unless tryGetValue stores a value. For callers of
        // get, a key mapped to null looks the same as an absent key.
        JsPropertyReference[] results = { null };
        tryGetValue(key, results);
        return results[0];
    }

    public boolean tryGetValue(String key, JsPropertyReference[] results)
    {
        // results must have at least one slot; slot 0 receives the found value.
        return entries.tryGetValue(key, results);
    }

    public int size()
    {
        return entries.size();
    }

    public Enumerable<JsPropertyReference> getValues()
    {
        // Returned directly from the dictionary, so it reflects later puts and removes instead of
        // being a snapshot.
        return entries.getValues();
    }

    public Enumerator<DictionaryEntry2<String, JsPropertyReference>> iterator()
    {
        // getEnumerator below returns this same iterator, so both ways of iterating behave alike.
        return entries.iterator();
    }

    public ElementIterator getEnumerator()
    {
        return iterator();
    }
}
