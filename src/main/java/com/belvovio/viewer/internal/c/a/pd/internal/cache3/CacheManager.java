/*
 * Keeps one lazily created cache object per CacheKind for a single owner: either a manager made
 * with createNew, or the per-thread instance returned by getCurrent. Each typed getter checks the
 * shared map under a lock, adds the matching cache on first request and then returns that same
 * object, so all callers of one manager share its caches. The nested BaseCache stores entries in a
 * synchronized dictionary and keeps a queue of keys in insertion order, dropping the oldest key
 * once its capacity check reports full. DocumentCache adds a guard that refuses puts when its
 * owning manager is the calling thread's current one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache3;

import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.CMapBase2;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.EncodingSource;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.SynchronizedDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ThreadStatic;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * CacheManager.
 * Holds the caches of one document or, through the thread-local current
 * instance, of the current thread.
 */
public class CacheManager {
    /**
     * Each thread sees its own value, so getCurrent gives every thread a separate manager until
     * removeCurrent or release drops it.
     */
    @ThreadStatic
    private static ThreadLocal<CacheManager> current = new ThreadLocal<CacheManager>();
    /**
     * Guards only the check-and-add in the getters, so two threads asking one manager for the same
     * kind do not add two caches; clearAll, dumpInfo and removeCache do not take it.
     */
    private final Object lock = new Object();
    /**
     * Maps a CacheKind int to its cache; each getter fixes which concrete class sits under its key
     * and casts back to that class on read.
     */
    private LookupDictionary<Integer, CacheItem> caches = new LookupDictionary<Integer, CacheItem>();

    /**
     * Creates a manager for the calling thread on first use; after removeCurrent or release, the
     * next call creates a fresh, empty manager rather than returning the old caches.
     */
    public static synchronized CacheManager getCurrent() {
        if (current.get() == null) {
            current.set(createNew());
        }

        return current.get();
    }

    /**
     * Drops only the calling thread's reference, so managers held elsewhere keep their caches.
     */
    public static void removeCurrent() {
        current.remove();
    }

    /**
     * Has the same effect as removeCurrent.
     */
    public static void release() {
        current.remove();
    }

    /**
     * Creates a new cache manager instance.
     *
     * @return new cache manager instance
     */
    public static CacheManager createNew() {
        return new CacheManager();
    }

    /**
     * This pattern repeats in every getter below: containsKey and addItem run under the lock so
     * each kind is created once, then the value is read and cast to the type stored for that kind.
     * Here PARSED_CONTENTS holds a TimedCache.
     */
    public TimedCache getParsedContentsCache() {

        synchronized (lock) {
            if (caches.containsKey(CacheKind.PARSED_CONTENTS) == false)
                caches.addItem(CacheKind.PARSED_CONTENTS, new TimedCache(this));
        }
        return ((TimedCache) caches.getValue(CacheKind.PARSED_CONTENTS));

    }

    /**
     * The CACHES key holds a CacheRegistry, which ImageCache uses as a store looked up by name.
     */
    public CacheRegistry getCacheRegistry() {

        synchronized (lock) {
            if (caches.containsKey(CacheKind.CACHES) == false)
                caches.addItem(CacheKind.CACHES, new CacheRegistry(this));
        }
        return ((CacheRegistry) caches.getValue(CacheKind.CACHES));

    }

    public XObjectCache getXObjectCache() {

        synchronized (lock) {
            if (caches.containsKey(CacheKind.X_OBJECT) == false)
                caches.addItem(CacheKind.X_OBJECT, new XObjectCache(this));
        }
        return ((XObjectCache) caches.getValue(CacheKind.X_OBJECT));

    }

    public EncodingCache getEncodingCache() {

        synchronized (lock) {
            if (caches.containsKey(CacheKind.ENCODING) == false)
                caches.addItem(CacheKind.ENCODING, new EncodingCache(this));
        }
        return ((EncodingCache) caches.getValue(CacheKind.ENCODING));

    }

    public PredefinedCMapCache getPredefinedCMapCache() {

        synchronized (lock) {
            if (caches.containsKey(CacheKind.PREDEFINED_CMAPS) == false)
                caches.addItem(CacheKind.PREDEFINED_CMAPS, new PredefinedCMapCache(this));
        }
        return ((PredefinedCMapCache) caches.getValue(CacheKind.PREDEFINED_CMAPS));

    }

    public NewTtfFontCache getNewTtfFontCache() {
        synchronized (lock) {
            if (caches.containsKey(CacheKind.NEW_TTF_FONTS) == false)
                caches.addItem(CacheKind.NEW_TTF_FONTS, new NewTtfFontCache(this));
        }
        return ((NewTtfFontCache) caches.getValue(CacheKind.NEW_TTF_FONTS));

    }

    /**
     * SAVED_NEW_TTF_FONTS is backed by a SmallCache, so its limit is SmallCache's adjustable one
     * rather than the default of 10.
     */
    public SmallCache getSavedTtfFontCache() {
        synchronized (lock) {
            if (caches.containsKey(CacheKind.SAVED_NEW_TTF_FONTS) == false)
                caches.addItem(CacheKind.SAVED_NEW_TTF_FONTS, new SmallCache(this));
        }

        return ((SmallCache) caches.getValue(CacheKind.SAVED_NEW_TTF_FONTS));
    }

    public PreSavedTtfFontCache getPreSavedTtfFontCache() {
        synchronized (lock) {
            if (caches.containsKey(CacheKind.PRE_SAVED_NEW_TTF_FONTS) == false)
                caches.addItem(CacheKind.PRE_SAVED_NEW_TTF_FONTS, new PreSavedTtfFontCache(this));
        }
        return ((PreSavedTtfFontCache) caches.getValue(CacheKind.PRE_SAVED_NEW_TTF_FONTS));

    }

    /**
     * COLOR_SPACES holds a ResourceCache, which ResourceCache.getOrCreate reaches through a
     * document context's manager.
     */
    public ResourceCache getColorSpaceCache() {
        synchronized (lock) {
            if (caches.containsKey(CacheKind.COLOR_SPACES) == false)
                caches.addItem(CacheKind.COLOR_SPACES, new ResourceCache(this));
        }

        return ((ResourceCache) caches.getValue(CacheKind.COLOR_SPACES));
    }

    public FontEncodedStreamCache getFontEncodedStreamCache() {
        synchronized (lock) {
            if (caches.containsKey(CacheKind.FONT_ENCODED_STREAMS) == false)
                caches.addItem(CacheKind.FONT_ENCODED_STREAMS, new FontEncodedStreamCache(this));
        }
        return ((FontEncodedStreamCache) caches.getValue(CacheKind.FONT_ENCODED_STREAMS));

    }

    public IfontCache getIfontCache() {
        synchronized (lock) {
            if (caches.containsKey(CacheKind.IFONTS) == false)
                caches.addItem(CacheKind.IFONTS, new IfontCache(this));
        }
        return ((IfontCache) caches.getValue(CacheKind.IFONTS));
    }

    public StandardIFontCache getStandardIFontCache() {
        synchronized (lock) {
            if (caches.containsKey(CacheKind.STANDARD_IFONT) == false)
                caches.addItem(CacheKind.STANDARD_IFONT, new StandardIFontCache(this));
        }
        return ((StandardIFontCache) caches.getValue(CacheKind.STANDARD_IFONT));

    }

    /**
     * IPDF_FONTS holds a LockableCache, whose eviction can be switched off.
     */
    public LockableCache getIpdfFontCache() {
        synchronized (lock) {
            if (caches.containsKey(CacheKind.IPDF_FONTS) == false)
                caches.addItem(CacheKind.IPDF_FONTS, new LockableCache(this));
        }
        return ((LockableCache) caches.getValue(CacheKind.IPDF_FONTS));

    }

    public CommandParameterCache getCommandParameterCache() {
        synchronized (lock) {
            if (caches.containsKey(CacheKind.COMMAND_PARAMETER) == false)
                caches.addItem(CacheKind.COMMAND_PARAMETER, new CommandParameterCache(this));
        }
        return ((CommandParameterCache) caches.getValue(CacheKind.COMMAND_PARAMETER));

    }

    /**
     * MULTI_PAGE_IMAGE holds an ElementCache, in which each image is its own key.
     */
    public ElementCache getMultiPageImageCache() {
        synchronized (lock) {
            if (caches.containsKey(CacheKind.MULTI_PAGE_IMAGE) == false)
                caches.addItem(CacheKind.MULTI_PAGE_IMAGE, new ElementCache(this));
        }
        return ((ElementCache) caches.getValue(CacheKind.MULTI_PAGE_IMAGE));

    }

    public EndInlineImageCache getEndInlineImageCache() {
        synchronized (lock) {
            if (caches.containsKey(CacheKind.END_INLINE_IMAGE) == false)
                caches.addItem(CacheKind.END_INLINE_IMAGE, new EndInlineImageCache(this));
        }
        return ((EndInlineImageCache) caches.getValue(CacheKind.END_INLINE_IMAGE));

    }

    /**
     * NOT_RESOLVED_NEW_TTF_FONTS holds a CharListCache, limited to 5 entries by default.
     */
    public CharListCache getNotResolvedTtfFontCache() {
        synchronized (lock) {
            if (caches.containsKey(CacheKind.NOT_RESOLVED_NEW_TTF_FONTS) == false)
                caches.addItem(CacheKind.NOT_RESOLVED_NEW_TTF_FONTS, new CharListCache(this));
        }
        return ((CharListCache) caches.getValue(CacheKind.NOT_RESOLVED_NEW_TTF_FONTS));

    }

    public PageRectangleCache getPageRectangleCache() {
        synchronized (lock) {
            if (caches.containsKey(CacheKind.PAGE_RECTANGLES) == false)
                caches.addItem(CacheKind.PAGE_RECTANGLES, new PageRectangleCache(this));
        }
        return ((PageRectangleCache) caches.getValue(CacheKind.PAGE_RECTANGLES));
    }

    /**
     * Removes the cache objects themselves: callers that still hold a cache keep its data, while
     * the next getter call on this manager creates a new, empty cache.
     */
    public void clearAll() {
        caches.clear();
    }

    /**
     * Logs how many caches exist, then for each kind logs its class and key before letting that
     * cache log its own entries.
     */
    public void dumpInfo() {
        Diagnostics.logDebug(StringHelper.format("   * Cache info"));
        Diagnostics.logDebug(StringHelper.format("         caches count: {0}", caches.size()));

        for (int kind : caches.getKeys()) {
            CacheItem cache = caches.getValue(kind);

            Diagnostics.logDebug(cache.getClass().toString());
            Diagnostics.logDebug(StringHelper.format("         cache {0}:", TypeHelper.toObject(kind)));
            cache.dumpInfo();
        }

    }

    /**
     * Unlike clearAll, keeps the cache object under its key and only empties it through
     * clearCache; an absent key does nothing.
     */
    public void removeCache(int key) {
        if (caches.containsKey(key))
            caches.getValue(key).clearCache();
    }

    /**
     * Contract that every stored cache meets, so the manager can log and clear it without knowing
     * its concrete type.
     */
    public interface CacheItem {

        void dumpInfo();

        void clearCache();
    }

    /**
     * Base class for object caches that shall not enlist objects into
     * global level cache.
     */
    public static class DocumentCache<TKey, TValue>
            extends CacheManager.BaseCache<TKey, TValue> {

        public DocumentCache(CacheManager manager) {
            super(manager);
        }

        /**
         * Rejects the put with ArgumentException3 when this cache belongs to the calling thread's
         * current manager, so caches reached through getCurrent refuse entries while those of a
         * manager from a direct createNew call accept them. getCurrent creates a thread manager if
         * none exists, so the check itself can create one.
         */
        @Override
        public void put(TKey key, TValue value) {
            if (manager == CacheManager.getCurrent()) {
                throw new ArgumentException3("no document object must be placed to global cache");
            }
            super.put(key, value);
        }
    }

    /**
     * Base class for cache items.
     */
    public static class BaseCache<TKey, TValue>
            implements CacheItem {
        /**
         * Default limit used by isFull: without an override a cache holds at most 10 entries, and
         * the eleventh new key pushes out the oldest.
         */
        protected static final int defaultCapacity = 10;
        /**
         * Owning manager, which DocumentCache compares against the thread's current one.
         */
        protected CacheManager manager;
        /**
         * Serialises put, remove and clearCache so the order queue and the storage change
         * together; tryGet and getItems read without it.
         */
        private final Object lock = new Object();
        // Create a dictionary of TKEY and TVALUE objects
        private SynchronizedDictionary<TKey, TValue> storage = new SynchronizedDictionary<TKey, TValue>();
        /**
         * Keys in the order they were first added, oldest at the head; put evicts from the head,
         * and updating an existing key does not move it.
         */
        Deque<TKey> order = new ArrayDeque<TKey>();

        public BaseCache(CacheManager manager) {
            this.manager = manager;
        }

        /**
         * Removes lastKey from the insertion order and from storage; the other keys keep their
         * order.
         */
        public void remove(TKey lastKey) {
            // Drains the queue and re-adds every key not equal to lastKey, so each copy of it is
            // dropped and the other keys keep their order; the storage entry is then removed under
            // the same lock.
            synchronized (lock) {
                Deque<Object> list = new ArrayDeque<Object>();
                while (order.size() > 0) {
                    Object item = order.poll();
                    if (!item.equals(TypeHelper.<Object>toObject(lastKey)))
                        list.add(item);
                }
                for (Object item : list)
                    order.add((TKey) item);
                getStorage().removeByKey(lastKey);
            }
        }

        /**
         * Adds or updates the specified value and key in the storage.
         *
         * @param key     the key to store under.
         * @param storage the value to store.
         */
        public void put(TKey key, TValue storage) {
            // Updating an existing key replaces its value in place and leaves both the order and
            // the size unchanged; only a new key can trigger eviction. For example, with the
            // default limit, keys A to J fill the storage to 10, and then put(K) polls A from the
            // head, removes it and appends K, keeping the size at 10.
            synchronized (lock) {
                if (this.storage.containsKey(key))
                    this.storage.setValue(key, storage);
                else if (getStorage().containsKey(key) == false) {
                    // If the cache is full but the order queue is empty, nothing is removed, and
                    // the new entry is still added.
                    if (isFull(getStorage()) && order.size() > 0) {
                        Object lastKey = order.poll();
                        getStorage().removeByKey((TKey) lastKey);
                    }

                    order.add(key);
                    getStorage().addOrUpdate(key, storage);
                }
            }
        }

        /**
         * Writes the stored value, or null on a miss, into outValue[0], which must have at least
         * one slot; a key whose stored value is null reports false, like a missing key.
         */
        public boolean tryGet(TKey key, Object[] outValue) {
            outValue[0] = getStorage().getValue(key);
            return outValue[0] != null;
        }

        /**
         * Returns the storage field itself, so entries added or removed through it do not update
         * the order queue.
         */
        public SynchronizedDictionary<TKey, TValue> getItems() {
            return getStorage();
        }

        /**
         * Numbers entries from 0 in the storage's key order. Font2 values log their name, and
         * EncodingSource values are cast to CMapBase2 to log their name and character mapper
         * count; any other value logs an empty description.
         */
        @Override
        public void dumpInfo() {
            int id = 0;
            for (Object key : getStorage().getKeys()) {
                TValue v = getStorage().getValue((TKey) key);
                String info = StringHelper.EMPTY;
                if (TypeHelper.isInstance(v, Font2.class))
                    info = ((Font2) v).getName();
                else if (TypeHelper.isInstance(v, EncodingSource.class)) {
                    CMapBase2 cmap = (CMapBase2) v;
                    info = StringHelper.format("name: {0} items: {1}", cmap.getName(),
                            TypeHelper.toObject(cmap.getCharMapper().getCount()));
                }

                Diagnostics.logDebug(StringHelper.format("            item {0} type: {1}; desc: {2};",
                        TypeHelper.toObject(id), ObjectHelper.getType(v).getName(), info));
                id++;
            }
        }

        /**
         * Empties the storage and replaces the queue under the lock, so both start empty together.
         */
        @Override
        public void clearCache() {
            synchronized (lock) {
                getStorage().clear();
                order = new ArrayDeque<TKey>();
            }
        }

        /**
         * Subclasses override this to change the limit; put checks it only before adding a new
         * key.
         */
        protected boolean isFull(SynchronizedDictionary<TKey, TValue> storage) {
            return storage.size() >= defaultCapacity;
        }

        public SynchronizedDictionary<TKey, TValue> getStorage() {
            return storage;
        }

        /**
         * Leaves the order queue as it is, so its keys still describe the previous contents.
         */
        public void setStorage(SynchronizedDictionary<TKey, TValue> storage) {
            this.storage = storage;
        }
    }
}
