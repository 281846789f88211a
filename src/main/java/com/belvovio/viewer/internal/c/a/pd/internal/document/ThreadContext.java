/*
 * Keeps one ThreadContext per thread id in a shared map, and registerThread lets one thread id
 * resolve to another thread's context. Settings live on the context object, while the width,
 * height and ratio values are static ThreadLocals and stay per thread even when two threads share
 * a context. clearCaches empties the calling thread's caches and drops its alias and context
 * entries.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.document;

import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.foundation.drawing.DrFont;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides a unique instance of the thread context for each thread with a set of services.
 */

public class ThreadContext
{
    /**
     * Created lazily by initInstances; stays null until the first getInstance call.
     */
    private static Map<Long, ThreadContext> instances;
    /**
     * Maps the id a thread looks up under to the id whose context it should use; guarded by
     * aliasLock.
     */
    private static final Map<Long, Long> threadAliases = new HashMap<Long, Long>();

    private static DrFont defaultFont = null;

    /**
     * One lock per map; getInstance releases aliasLock before taking instanceLock, so it never
     * holds both.
     */
    private static final Object instanceLock = new Object();
    private static final Object aliasLock = new Object();

    private ThreadContext()
    {
    }

    /**
     * @return A unique thread context.
     */
    public static ThreadContext getInstance()
    {
        long currentThreadId = Thread.currentThread().getId();

        Long alias;
        synchronized (aliasLock)
        {
            alias = threadAliases.get(currentThreadId);
        }
        // An aliased thread gets the context stored under the alias, created if absent: after
        // thread 7 calls registerThread(3), thread 3 receives thread 7's context.
        if (alias != null)
        {
            initInstances();
            synchronized (instanceLock)
            {
                ThreadContext aliased = instances.get(alias);
                if (aliased == null)
                {
                    aliased = new ThreadContext();
                    instances.put(alias, aliased);
                }
                return aliased;
            }
        }

        initInstances();

        // A new context starts with default ExportSettings; an aliased thread may already have
        // stored one for this id, which is then kept.
        synchronized (instanceLock)
        {
            ThreadContext context = instances.get(currentThreadId);
            if (context == null)
            {
                context = new ThreadContext();
                instances.put(currentThreadId, context);
            }
            return context;
        }
    }

    private static void initInstances()
    {
        // Double-checked: the outer test skips locking once the map exists, the inner one keeps a
        // second thread from replacing a map just created by another.
        if (instances != null)
        {
            return;
        }

        synchronized (instanceLock)
        {
            if (instances != null)
            {
                return;
            }

            instances = new HashMap<Long, ThreadContext>();
        }
    }

    // Lets the thread with the given id use the current thread's context.
    public static void registerThread(long mainThreadId)
    {
        synchronized (aliasLock)
        {
            // Overwrites any earlier alias for mainThreadId.
            threadAliases.put(mainThreadId, Thread.currentThread().getId());
        }
    }

    private ExportSettings settings = new ExportSettings();

    /**
     * Static ThreadLocals, so each thread has its own map whichever context instance it calls
     * through.
     */
    private static ThreadLocal<Map<DrFont, Map.Entry<DrFont, Float>>> widthCache =
        new ThreadLocal<Map<DrFont, Map.Entry<DrFont, Float>>>();

    private static ThreadLocal<Map<DrFont, Map.Entry<DrFont, Float>>> heightCache =
        new ThreadLocal<Map<DrFont, Map.Entry<DrFont, Float>>>();

    public Map<DrFont, Map.Entry<DrFont, Float>> getWidthCache()
    {
        // Creates an empty map the first time a thread asks, so the result is never null.
        if (widthCache == null
            || widthCache.get() == null)
        {
            if (widthCache == null)
            {
                widthCache = new ThreadLocal<Map<DrFont, Map.Entry<DrFont, Float>>>();
            }
            widthCache.set(new HashMap<DrFont, Map.Entry<DrFont, Float>>());
        }

        return widthCache.get();
    }

    public Map<DrFont, Map.Entry<DrFont, Float>> getHeightCache()
    {
        if (heightCache == null
            || heightCache.get() == null)
        {
            if (heightCache == null)
            {
                heightCache = new ThreadLocal<Map<DrFont, Map.Entry<DrFont, Float>>>();
            }
            heightCache.set(new HashMap<DrFont, Map.Entry<DrFont, Float>>());
        }

        return heightCache.get();
    }

    public static DrFont getDefaultFont()
    {
        // Created once on first use and shared by all threads and contexts: Times New Roman at
        // size 10 with style 0.
        if (defaultFont == null)
        {
            defaultFont = SystemFontResolver.getInstance().createFont(
                "Times New Roman",
                10.0f,
                0);
        }

        return defaultFont;
    }

    private static ThreadLocal<Float> ratio = null;

    public float getRatio()
    {
        if (ratio == null)
        {
            initRatio();
        }

        // threads other than the initializing one start without a value
        Float value = ratio.get();
        return value != null ? value : 1.5f;
    }

    public void setRatio(float value)
    {
        if (ratio == null)
        {
            initRatio();
        }

        // Changes only the calling thread's value.
        ratio.set(value);
    }

    private void initRatio()
    {
        ratio = new ThreadLocal<Float>();
        ratio.set(1.5f); // default value
    }

    public ExportSettings getSettings()
    {
        return settings;
    }

    public void setSettings(ExportSettings value)
    {
        // Threads aliased to the same id share one context and therefore this ExportSettings
        // object.
        settings = value;
    }

    public void clearCaches()
    {
        // Cache maps are emptied, not removed, so the next getter call on this thread reuses them.
        if (widthCache != null)
        {
            Map<DrFont, Map.Entry<DrFont, Float>> localCache = widthCache.get();
            if (localCache != null)
            {
                localCache.clear();
            }
        }

        if (heightCache != null)
        {
            Map<DrFont, Map.Entry<DrFont, Float>> localCache = heightCache.get();
            if (localCache != null)
            {
                localCache.clear();
            }
        }

        // Removes only entries keyed by this thread's own id; a context it was aliased to stays in
        // the map.
        long currentThreadId = Thread.currentThread().getId();
        synchronized (aliasLock)
        {
            threadAliases.remove(currentThreadId);
        }
        synchronized (instanceLock)
        {
            instances.remove(currentThreadId);
        }
    }
}
