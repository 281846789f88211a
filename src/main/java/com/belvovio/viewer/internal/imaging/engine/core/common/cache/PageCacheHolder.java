/*
 * Groups three mutable collections for one cache: a list of pending FormatBase entries, and two
 * Integer-keyed maps, one holding BaseStructure values and one holding Stream2 values.
 */
package com.belvovio.viewer.internal.imaging.engine.core.common.cache;

import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.ba.BaseStructure;

public final class PageCacheHolder {

    private final ArrayList2<FormatBase> pending = new ArrayList2<FormatBase>();
    private final Dictionary2<Integer, BaseStructure> images = new Dictionary2<Integer, BaseStructure>();
    private final Dictionary2<Integer, Stream2> thumbnails = new Dictionary2<Integer, Stream2>();

    /**
     * Each getter returns the held collection itself, so callers add and remove entries directly.
     * The fields are final, so the instances never change.
     */
    public final ArrayList2<FormatBase> getPending() {
        return pending;
    }

    public final Dictionary2<Integer, BaseStructure> getImages() {
        return images;
    }

    public final Dictionary2<Integer, Stream2> getThumbnails() {
        return thumbnails;
    }
}
