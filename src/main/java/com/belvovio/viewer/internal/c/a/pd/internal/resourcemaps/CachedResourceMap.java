/*
 * Wraps a DictionaryResourceMap with a one-entry cache, lastAccessed, which holds the reference
 * most recently stored or found. put, get and tryGetValue refresh that cache. A lookup compares
 * the requested key with the cached value's own getName() and answers from the cache on a match;
 * otherwise it falls through to the backing map. size, getValues and both iterators read the
 * backing map directly and ignore the cache.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resourcemaps;

import com.belvovio.viewer.internal.c.a.pd.internal.script2.JsPropertyReference;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class CachedResourceMap implements ResourceMap
{

    /**
     * Backing store; every put and remove reaches it before the cache is touched.
     */
    private ResourceMap primary;
    /**
     * Cache hits are decided by the value's getName(), not by the key passed to put, so cache and
     * map agree only when each reference is stored under its own name.
     */
    private JsPropertyReference lastAccessed;

    public CachedResourceMap()
    {
        primary = new DictionaryResourceMap();
    }

    public JsPropertyReference put(String key, JsPropertyReference value)
    {
        primary.put(key, value);
        // A stored value becomes the cached one, so a get for its name right after put skips the
        // map.
        lastAccessed = value;
        return value;
    }

    public void remove(String key)
    {
        primary.remove(key);
        // Clearing the cache on a name match is what stops get from returning a reference that was
        // just removed from the map.
        if (lastAccessed != null
            && StringHelper.areEqual(lastAccessed.getName(), key))
        {
            lastAccessed = null;
        }
    }

    public JsPropertyReference get(String key)
    {
        if (lastAccessed != null && StringHelper.areEqual(lastAccessed.getName(), key))
        {
            return lastAccessed;
        }
        else
        {
            JsPropertyReference found = primary.get(key);
            // A miss leaves the previous cache entry in place, so a null result never evicts it.
            if (found != null)
            {
                lastAccessed = found;
            }
            return found;
        }
    }

    public boolean tryGetValue(String key, JsPropertyReference[] results)
    {
        if (lastAccessed != null && StringHelper.areEqual(lastAccessed.getName(), key))
        {
            results[0] = lastAccessed;
            return true;
        }
        // On a cache miss, results[0] is whatever the backing map wrote, and it is cached only
        // when found is true.
        boolean found = primary.tryGetValue(key, results);
        if (found)
        {
            lastAccessed = results[0];
        }
        return found;
    }

    public int size()
    {
        return primary.size();
    }

    public Enumerable<JsPropertyReference> getValues()
    {
        return primary.getValues();
    }

    public Enumerator<DictionaryEntry2<String, JsPropertyReference>> iterator()
    {
        return primary.iterator();
    }

    public ElementIterator getEnumerator()
    {
        return iterator();
    }
}
