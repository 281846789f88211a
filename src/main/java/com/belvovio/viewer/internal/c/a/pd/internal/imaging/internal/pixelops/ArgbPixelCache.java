/*
 * Keeps the ARGB pixels of a width-by-height image in one of two stores: a cache block from the
 * memory manager, or a temporary stream set as the image source at four bytes per pixel.
 * allocateCache picks the store once at setup. Later cache events from the manager move the pixels
 * between the two stores. A closed event, or stream mode, copies the block into the stream and
 * drops the block. An open event with only the stream present rebuilds a block from the stream.
 * The manager reaches this object through a listener that holds it only weakly, so the
 * registration alone does not keep it reachable.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PaletteListener;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.TempStreamCache;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.CacheBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ColorModelAware;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.PathSegment4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.copying.PixelCopier;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typeutils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeListener;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class ArgbPixelCache extends RasterImageBase implements ColorModelAware, PaletteListener {
    /**
     * One packed int ARGB pixel is written to the stream as four bytes, so stream sizes and copy
     * counts are pixel counts times this value.
     */
    static final int bytesPerPixel = 4;
    /**
     * Caps the byte buffer for each copy step at 1 MiB, so a large block moves through the stream
     * in several writes or reads.
     */
    public static final int chunkSize = 1024 * 1024;
    private final int width;
    private final int height;
    private final MemoryManager cacheFactory;
    private OwnerListener listener;
    private ColorPalette4 streamContainer;
    private CacheBlock cacheBlock;

    /**
     * The listener is registered before any store exists, so events can arrive before
     * allocateCache; onCacheCompleted checks each store for null before using it.
     */
    public ArgbPixelCache(int width, int height, MemoryManager cacheFactory) {
        this.width = width;
        this.height = height;
        this.cacheFactory = cacheFactory;

        this.listener = new OwnerListener(this);
        this.cacheFactory.addListener(this.listener);
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    @Override
    public final MemoryManager getCacheFactory() {
        return cacheFactory;
    }

    /**
     * The listener stays registered with the manager given to the constructor, and this setter
     * always throws, so that manager cannot be replaced.
     */
    @Override
    public final void setCacheFactory(MemoryManager value) {
        throw new NotSupportedException();
    }

    @Override
    public final ColorPalette4 getPalette() {
        return streamContainer;
    }

    @Override
    public final void setPalette(ColorPalette4 value) {
        this.streamContainer = value;
    }

    public final CacheBlock getCacheBlock() {
        return cacheBlock;
    }

    public final void setCacheBlock(CacheBlock value) {
        this.cacheBlock = value;
    }

    @Override
    public boolean isCached() {
        throw new NotSupportedException();
    }

    /**
     * Stream mode is chosen when the manager reports limited memory, when settings force streams,
     * or when the int byte size wraps negative. Otherwise a block of width*height pixels is
     * requested, computed in long arithmetic so the pixel count itself does not wrap.
     */
    public final void allocateCache() {
        if (cacheFactory.isMemoryLimited() || shouldUseDataStream()) {
            allocateDataStream();
        } else {
            try {
                cacheBlock = cacheFactory.createCache((long) this.width * this.height, true);
            } catch (OutOfMemoryError | OverflowException e) {
                // a missing cache block falls back to the data stream below
            }

            // If the request threw or returned null, the stream is allocated instead, so the
            // pixels still get a place to live.
            if (cacheBlock == null) {
                allocateDataStream();
            }
        }
    }

    @Override
    public void cacheData() {
        throw new NotSupportedException();
    }

    @Override
    protected void saveData(Stream2 destStream) {
        throw new NotSupportedException();
    }

    @Override
    protected void releaseManagedResources() {
        // Drops the strong reference to the listener and disposes the block before the base
        // release; the stream set through setSource is not touched here.
        this.listener = null;
        if (this.cacheBlock != null) {
            this.cacheBlock.dispose();
        }

        super.releaseManagedResources();
    }

    private void onCacheCompleted(Object sender, PathSegment4 args) {
        CacheBlock oldCacheBlock = this.cacheBlock;
        // The flush branch needs a block with a live stream; either a closed event or stream mode
        // is enough to move it out.
        if ((args.closed || shouldUseDataStream()) && oldCacheBlock != null && oldCacheBlock.getStream() != null) {
            // The stream is allocated on demand so the flush below always has a target.
            if (getDataStreamContainer() == null) {
                allocateDataStream();
            }

            // The flush must come before dispose, because it reads the block's segments.
            flushCacheToStream(oldCacheBlock);
            oldCacheBlock.dispose();
            this.cacheBlock = null;
        } else if (!args.closed && !shouldUseDataStream() && getDataStreamContainer() != null
                && (oldCacheBlock == null || oldCacheBlock.getStream() == null)) {
            if (oldCacheBlock != null) {
                oldCacheBlock.dispose();
                this.cacheBlock = null;
            }

            // The new block is filled from the stream before it is stored in the field. If
            // createCache fails, cacheBlock stays null and the pixels remain only in the stream.
            try {
                CacheBlock newCache = cacheFactory.createCache((long) width * height, true);
                loadCacheFromStream(newCache);
                this.cacheBlock = newCache;
            } catch (OutOfMemoryError | OverflowException e) {
                //nothing to do
            }
        }
    }

    private void allocateDataStream() {
        // Stream size is width*height*4 bytes in long arithmetic; for example, 1000 by 500 gives
        // 2,000,000 bytes.
        setSource(TempStreamCache.allocate((long) width * height * bytesPerPixel, 1L));
    }

    private boolean shouldUseDataStream() {
        if (CacheSettings.getCacheType() == 1) {
            return true;
        }

        // The int product wraps for large images: 30000 by 30000 by 4 is 3,600,000,000, which
        // wraps to -694,967,296, so such an image goes to the stream.
        return width * height * bytesPerPixel < 0;
    }

    private void flushCacheToStream(CacheBlock oldBlock) {
        // The buffer holds one chunk, or the whole block when that is smaller; for example, a
        // 1000-pixel block needs only 4000 bytes.
        byte[] buffer = new byte[MathHelper.min(chunkSize, oldBlock.getLength() * bytesPerPixel)];
        // Writing starts at stream offset 0, so the byte layout follows pixel order from the first
        // segment on.
        getDataStreamContainer().seek(0, 0);
        getDataStreamContainer().seek(0, 0);
        Iterator<ArraySegment> en = oldBlock.getSegments(true).iterator();
        try {
            while (en.hasNext()) {
                ArraySegment seg = en.next();
                // Segment length in pixels becomes a byte count. For example, 300,000 pixels give
                // 1,200,000 bytes, copied as 1,048,576 bytes from pixel 0 and then 151,424 bytes
                // from pixel 262,144.
                int highCount = (int) seg.length * bytesPerPixel;
                int offs = 0;
                while (offs < highCount) {
                    int count = MathHelper.min(highCount - offs, chunkSize);
                    PixelCopier.instance.copy(seg.getInts(), offs / bytesPerPixel, buffer, 0, count);
                    getDataStreamContainer().write(buffer, 0, count);
                    offs += count;
                }
            }
        } finally {
            // The segment iterator is disposed when it supports it, even if a copy or write
            // throws.
            if (TypeHelper.isInstanceOf(en, Disposable.class)) {
                ((Disposable) en).dispose();
            }
        }
    }

    /**
     * Reads from offset 0 in the same segment order and chunk sizes as flushCacheToStream, so each
     * pixel returns to the index it was written from.
     */
    private void loadCacheFromStream(CacheBlock newCache) {
        byte[] buffer = new byte[MathHelper.min(chunkSize, newCache.getLength() * bytesPerPixel)];
        getDataStreamContainer().seek(0, 0);
        Iterator<ArraySegment> en = newCache.getSegments(false).iterator();
        try {
            while (en.hasNext()) {
                ArraySegment seg = en.next();
                int highCount = (int) seg.length * bytesPerPixel;
                int offs = 0;
                while (offs < highCount) {
                    int count = MathHelper.min(highCount - offs, chunkSize);
                    // A short read ends the load at once and leaves the rest of the block as
                    // createCache produced it; the finally block still disposes the iterator.
                    if (getDataStreamContainer().read(buffer, 0, count) == count)
                        PixelCopier.instance.copy(buffer, 0, seg.getInts(), offs / bytesPerPixel, count);
                    else
                        return;
                    offs += count;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(en, Disposable.class)) {
                ((Disposable) en).dispose();
            }
        }
    }

    /**
     * Holds its owner only weakly and forwards events while the owner is reachable; once the owner
     * is collected, events are ignored.
     */
    static class OwnerListener extends ChangeListener<PathSegment4> {
        private final WeakReference<ArgbPixelCache> owner;

        OwnerListener(ArgbPixelCache owner) {

            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void onCacheCompleted(Object arg0, PathSegment4 arg1) {
            ArgbPixelCache owner = this.owner.get();
            if (owner != null) {
                owner.onCacheCompleted(arg0, arg1);
            }
        }
    }

}
