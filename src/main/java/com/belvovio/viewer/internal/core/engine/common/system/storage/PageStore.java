/*
 * Subclasses save and load pages by index through pages, a LockedHolder wrapping the one
 * MappedFile they share.
 */
package com.belvovio.viewer.internal.core.engine.common.system.storage;

import com.belvovio.viewer.internal.c.a.cd.g.paged.Page2;
import com.belvovio.viewer.internal.components.common.shared.support.utilities.LockedHolder;

import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Base class for stores that keep pages of array elements in a {@link MappedFile}.
 */
public abstract class PageStore {

    /**
     * Subclasses pass their file work to this holder as callbacks rather than touching the
     * MappedFile directly.
     */
    protected final LockedHolder<MappedFile> pages;

    protected PageStore(MappedFile file) {
        this.pages = new LockedHolder<MappedFile>(file);
    }

    public abstract void savePage(int start, Page2 specifiedPage);

    public abstract void loadPage(int start, Page2 specifiedPage);

    /**
     * Takes an offset; what it resets is left to each store.
     */
    public abstract void reset(long offset);

    /**
     * loadTime is passed as the file offset and accessTime as the region size, matching how
     * SerializedPageStore uses a page's two values.
     */
    ByteBuffer mapRegion(MappedFile file, long loadTime, long accessTime, FileChannel.MapMode mapMode) {
        return file.mapRegion(mapMode, loadTime, accessTime);
    }
}
