/*
 * Keeps ImagingObject values out of the surrogate storage itself. On write, the wrapped value is
 * placed in a static map under a freshly generated GUID string, and only that key is stored as
 * "StorageKey". On read, the key is looked up and the entry is taken out of the map. The
 * constructor registers the nested handler for ImagingObject, so the handler is only routed values
 * registered for that type. Each stored key can be read back once, because read removes it.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.serialization2;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.ObjectCache;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ImagingObject;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.AsyncResult;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.ButtonAppearance;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.Countable;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.ItemCollection3;
import com.belvovio.viewer.internal.c.a.ps.internal.surrogates.SurrogateSelector;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

// Summary:
// Cached object handler.
public class CachedObjectHandler extends SurrogateSelector {
    // Summary:
    // Initializes a new instance of the CachedObjectHandler class.
    public CachedObjectHandler() {
        registerSerializer(ImagingObject.class, new CacheEntryHandler());
    }

    // Summary:
    // Cache entry handler.
    private static class CacheEntryHandler implements Countable {
        /**
         * Static, so it is shared by every CachedObjectHandler instance; an entry stays here from
         * a write until the matching read.
         */
        static final ObjectCache<String, ImagingObject> cache = new ObjectCache<>();


        @Override
        public final void write(Object value, AsyncResult storage, ButtonAppearance transformation) {
            ImagingObject cacheEntry = TypeHelper.cast(value, ImagingObject.class);
            if (cacheEntry == null) {
                return;
            }
            // A new GUID per write, so writing the same object twice yields two separate entries.
            String storageKey = Guid2.newGuid().toString();
            // The map receives cacheEntry.getValue(), not cacheEntry itself. The key is stored
            // only when put returns true; otherwise nothing is written and a later read finds no
            // key and returns null.
            if (cache.put(storageKey, (ImagingObject) cacheEntry.getValue())) {
                storage.store("StorageKey", storageKey);
            }
        }


        @Override
        public final Object read(Object value, AsyncResult storage, ButtonAppearance transformation,
                                       ItemCollection3 keyCollection) {
            String storageKey = storage.getString("StorageKey");
            if (StringFormatter.isNullOrEmpty(storageKey)) {
                return null;
            }
            ImagingObject cacheEntry = cache.get(storageKey);
            // Removing after get makes each key single-use: a second read with the same stored key
            // gets null from the map.
            cache.remove(storageKey);
            return cacheEntry;
        }
    }
}
