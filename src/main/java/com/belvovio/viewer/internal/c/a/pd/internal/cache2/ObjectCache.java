/*
 * Key/value cache reached through getInstance, which creates a DefaultObjectCache on first call
 * and returns the stored one after that; get, put, contains, remove and clear all forward to the
 * StringDictionary that the subclass returns from getStore.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache2;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.StringDictionary;

public abstract class ObjectCache
{
    private static DefaultObjectCache instance;

    protected static Object lock = new Object();

    public static ObjectCache getInstance()
    {
        if (instance == null && instance == null)
        {
            instance = new DefaultObjectCache();
        }

        return instance;
    }

    public Object get(Object key)
    {
        return getStore().get(key);
    }

    public void put(Object key, Object value)
    {
        getStore().put(key, value);
    }

    public boolean contains(Object key)
    {
        return getStore().containsKey(key);
    }


    public void remove(Object key)
    {
        getStore().remove(key);
    }

    public void clear()
    {
        getStore().clear();
    }

    /**
     * Each public operation asks for this dictionary again on every call, so the subclass alone
     * decides which store backs the cache.
     */
    protected abstract StringDictionary getStore();
}
