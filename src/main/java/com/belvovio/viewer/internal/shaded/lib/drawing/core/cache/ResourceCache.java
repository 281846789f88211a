/*
 * Holds lookup tables for one cache instance: a list of record headers and two bounded maps keyed
 * by Integer, one of header objects and one of seekable streams. The getters hand out the live
 * collections, so callers add and remove entries directly; the final fields keep the same three
 * collections for the cache's life.
 */
package com.belvovio.viewer.internal.shaded.lib.drawing.core.cache;

import com.belvovio.viewer.internal.core.common.engine.format.records.RecordHeader;
import com.belvovio.viewer.internal.c.a.e.a.structures.HeaderBase;
import com.belvovio.viewer.internal.collections4.BoundedMap;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.shaded.lib.drawing.system.io.SeekableStream;

public final class ResourceCache {
    private final ItemList<RecordHeader> objects = new ItemList<RecordHeader>();
    private final BoundedMap<Integer, HeaderBase> images = new BoundedMap<Integer, HeaderBase>();
    private final BoundedMap<Integer, SeekableStream> bitmaps = new BoundedMap<Integer, SeekableStream>();
    
    public final ItemList<RecordHeader> getObjects() {
        return this.objects;
    }
    
    public final BoundedMap<Integer, HeaderBase> getImages() {
        return this.images;
    }
    
    public final BoundedMap<Integer, SeekableStream> getBitmaps() {
        return this.bitmaps;
    }
}
