/*
 * Two-level cache: an outer BoundedCache keyed by a face's id holds, for each face, an inner
 * BoundedCache of CharInfo keyed by integer. contains, add and get all key on faceInfo.getId().
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fallback;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;

public class GlyphCache
{
    private BoundedCache<Integer, BoundedCache<Integer, CharInfo>> caches;
    private int maxSize;

    public GlyphCache(int capacity, int maxSize)
    {
        caches = new BoundedCache<Integer, BoundedCache<Integer, CharInfo>>(capacity);
        this.maxSize = maxSize;
        // An inner size of 0 would make BoundedCache unbounded, so it becomes 100. An outer
        // capacity of 0 is kept and stays unbounded.
        if (this.maxSize == 0)
        {
            this.maxSize = 100; // default cache size
        }
    }

    public boolean contains(FontFaceInfo faceInfo)
    {
        return caches.getItems().containsKey(faceInfo.getId());
    }

    public void add(FontFaceInfo faceInfo)
    {
        caches.put(faceInfo.getId(), new BoundedCache<Integer, CharInfo>(maxSize));
    }

    public BoundedCache<Integer, CharInfo> get(FontFaceInfo faceInfo)
    {
        return caches.getItems().getValue(faceInfo.getId());
    }
}
