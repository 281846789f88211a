/*
 * Assigns integer ids to objects and maps each id to a weak reference, so a registered object can
 * still be garbage-collected, after which lookups return null. register and resolve both work
 * under the static lock, and registering may first sweep out entries whose referents are gone.
 */
package com.belvovio.viewer.internal.ported.platform.system.base.handles;

import com.belvovio.viewer.internal.ported.platform.system.exceptions.ArgumentNullException3;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class WeakRegistry
{
    private static final HashMap<Integer, WeakReference<Object>> refs = new HashMap<Integer, WeakReference<Object>>();

    private static final Object lock = new Object();

    private static int nextId = 0;

    private static BigInteger liveCount = BigInteger.ZERO;
    /**
     * Sweeps only when the map holds more than 100 entries and over 100 ms have passed since the
     * last sweep; lastSweepTime starts at 0, so at first only the size counts.
     */
    private static boolean needsSweep()
    {
        long cur = (long)System.currentTimeMillis();
        return refs.size() > 100
               && (cur - lastSweepTime) > 100;
    }

    private static long lastSweepTime = (long)0;
    private static void sweep()
    {
        ArrayList<Integer> keysToRemove = new ArrayList<Integer>();
        for (Map.Entry<Integer, WeakReference<Object>> rec: refs.entrySet())
        {
            Object ref = rec.getValue().get();
            if (ref == null)
            {
                keysToRemove.add(rec.getKey());
            }
        }
        for (int key: keysToRemove)
        {
            refs.remove(key);
        }
        lastSweepTime = (long)System.currentTimeMillis();
    }

    private static Integer registerReference(WeakReference<Object> weakRef)
    {
        synchronized (lock)
        {
            if (needsSweep())
            {
                sweep();
            }
            Integer id;
            // Skips ids still in the map, which matters once the counter has wrapped past
            // Integer.MAX_VALUE.
            do
            {
                id = nextIdValue();
            }
            while (refs.containsKey(id));
            refs.put(id, weakRef);
            liveCount = liveCount.add(BigInteger.ONE);
            return id;
        }
    }

    /**
     * Ids run 1, 2, and so on up to Integer.MAX_VALUE, then 0, then 1 again; nextId starts at 0,
     * so the first id is 1.
     */
    private static int nextIdValue()
    {
        if (nextId == Integer.MAX_VALUE)
        {
            nextId = 0;
        }
        else
        {
            nextId = nextId + 1;
        }
        return nextId;
    }

    public static int register(Object data)
    {
        if (data == null)
        {
            throw new ArgumentNullException3("data");
        }
        WeakReference<Object> weakRef = new WeakReference<Object>(data);
        int id = registerReference(weakRef);
        return id;
    }

    public static Object resolve(int id)
    {
        synchronized (lock)
        {
            WeakReference<Object> r = refs.get(id);
            if (r != null)
            {
                Object val = r.get();
                if (val == null)
                {
                    // A collected entry is dropped here on lookup, as well as in sweep.
                    refs.remove(id);
                }
                return val;
            }
            return null;
        }
    }
}
