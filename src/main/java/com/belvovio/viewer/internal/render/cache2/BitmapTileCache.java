/*
 * Holds the ARGB pixels of one tile of tileWidth × tileHeight ints. They live either in an
 * IntBufferView from the memory manager or in a disk-only stream container sized at four bytes per
 * pixel. loadPixels picks the store once. After that, the CacheListener registered in the
 * constructor forwards memory-manager events to onDataChanged, which moves the pixels between the
 * buffer and the stream. TileRenderer reads and writes the tile through getPixels and
 * getDataStreamContainer.
 */
package com.belvovio.viewer.internal.render.cache2;

import com.belvovio.viewer.internal.core.adapters.imaging.CacheType;
import com.belvovio.viewer.internal.core.adapters.imaging.PairOperands;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.CurrentValueAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.PositiveCount;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBufferView;
import com.belvovio.viewer.internal.core.impl.compat.system.binary.ByteConverter2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.exceptions2.OverflowException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ProfileFactory;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamCache;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Visitor;
import com.belvovio.viewer.internal.core.adapters.imaging.graphics.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class BitmapTileCache extends PairOperands implements Visitor, CurrentValueAccessor {
    private final int tileWidth;
    private final int tileHeight;
    private final MemoryManager memoryManager;
    private CacheListener listener;
    private Palette palette;
    /**
     * Null while the pixels live only in the data stream; TileRenderer checks it to choose between
     * buffer copies and stream I/O.
     */
    private IntBufferView pixels;

    public BitmapTileCache(int tileWidth, int tileHeight, MemoryManager allocator) {
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.memoryManager = allocator;
        this.listener = new CacheListener(this);
        // Registration happens in the constructor, so events can arrive before loadPixels has run;
        // onDataChanged tolerates pixels still being null.
        this.memoryManager.addListener(this.listener);
    }

    public final int getTileWidth() {
        return tileWidth;
    }

    public final int getTileHeight() {
        return tileHeight;
    }

    @Override
    public final MemoryManager getCurrent() {
        return memoryManager;
    }

    @Override
    public final void setCurrent(MemoryManager current) {
        // The memory manager is fixed at construction, where the listener was registered with it,
        // so replacing it is rejected with NotSupportedException2.
        throw new NotSupportedException2();
    }

    public final Palette getPalette() {
        return palette;
    }

    @Override
    public final void visit(Palette palette) {
        this.palette = palette;
    }

    public final IntBufferView getPixels() {
        return pixels;
    }

    @Override
    public boolean isCached() {
        throw new NotSupportedException2();
    }

    public final void loadPixels() {
        boolean initializePixels = true;
        // Any one of these goes straight to the stream: a limited memory manager, the disk-only
        // default profile, or a byte size that wraps an int.
        boolean sharedBuffer = (memoryManager.isLimited()) || (shouldUseDisk());
        if (sharedBuffer == false) {
            try {
                // The pixel count is multiplied in long. An OutOfMemoryError or OverflowException2
                // is swallowed and leaves pixels null, which the next line turns into the disk
                // fallback.
                pixels = memoryManager.createIntBuffer((long) tileWidth * tileHeight, initializePixels);
            } catch (OutOfMemoryError | OverflowException2 e) {
            }
            sharedBuffer = pixels == null;
        }

        if (sharedBuffer == true) {
            spillToDisk();
        }
    }

    @Override
    public void cacheData() {
        throw new NotSupportedException2();
    }

    @Override
    protected void saveData(OutputSink sink) {
        throw new NotSupportedException2();
    }

    @Override
    protected void releaseManagedResources() {
        listener = null;
        if (pixels != null) {
            pixels.dispose();
        }
        super.releaseManagedResources();
    }

    /**
     * When the event's positive flag is set or disk-only caching applies, and a buffer with
     * backing storage is held, the pixels are written to the stream (creating one first if there
     * is none) and the buffer is released. Otherwise a reload is attempted only under the
     * conditions checked below.
     */
    private void onDataChanged(Object sender, PositiveCount args) {
        IntBufferView localCache = pixels;
        if (!args.positive && !shouldUseDisk() || localCache == null || localCache.getBuffer() == null) {
            // memory is available again: load the pixels back from the stream
            if (!args.positive && !shouldUseDisk() && getDataStreamContainer() != null && (localCache == null || localCache.getBuffer() == null)) {
                if (localCache != null) {
                    localCache.dispose();
                    pixels = null;
                }

                try {
                    IntBufferView newCache = memoryManager.createIntBuffer((long) tileWidth * tileHeight, true);
                    // pixels is assigned only after storePixels returns. On allocation failure it
                    // stays null and the stream remains the source.
                    storePixels(newCache);
                    pixels = newCache;
                } catch (OutOfMemoryError | OverflowException2 e) {
                }
            }
        } else {
            if (getDataStreamContainer() == null) {
                spillToDisk();
            }

            // Saving rewrites the stream from offset 0, so the whole tile is written each time.
            saveToStream(localCache);
            localCache.dispose();
            pixels = null;
        }
    }

    private void spillToDisk() {
        // Sized in bytes as a long: a 5000 × 4000 tile needs 80,000,000 bytes.
        setDataStreamContainer(StreamCache.allocate((long) tileWidth * tileHeight * (Integer.SIZE / 8), CacheType.CacheOnDiskOnly));
    }

    private boolean shouldUseDisk() {
        if (ProfileFactory.getDefaultProfile() == CacheType.CacheOnDiskOnly) {
            return true;
        }

        // negative when the byte size overflows an int
        int size = tileWidth * tileHeight * (Integer.SIZE / 8);
        // Example: 30000 × 20000 × 4 = 2,400,000,000 wraps to -1,894,967,296, so such a tile goes
        // to disk.
        return size < 0;
    }

    private void saveToStream(IntBufferView localCache) {
        // The staging buffer is at most 1 MiB and no larger than the tile, e.g. 256 × 256 ints
        // need only 262,144 bytes.
        byte[] buffer = new byte[MathOps.min(1024 * 1024, localCache.size() * (Integer.SIZE / 8))];
        getDataStreamContainer().seek(0L, 0);
        getDataStreamContainer().seek(0L, 0);
        // Segments are written back to back from offset 0, so their iteration order defines the
        // stream layout.
        Iterator iterator = localCache.readAll(true).iterator();
        try {
            while (iterator.hasNext()) {
                ArraySegment segment = (ArraySegment) iterator.next();
                int readByteCount = (int) segment.length * (Integer.SIZE / 8);
                int currentPosition = 0;
                while (currentPosition < readByteCount) {
                    // A 300,000-int segment (1,200,000 bytes) goes out as a 1,048,576-byte chunk,
                    // then a 151,424-byte one; currentPosition counts bytes and is divided by four
                    // for the int index.
                    int currentStep = MathOps.min(readByteCount - currentPosition, 1024 * 1024);
                    ByteConverter2.ByteArrays.intsToBytes(segment.getInts(), currentPosition / (Integer.SIZE / 8),
                            buffer, 0, currentStep);
                    getDataStreamContainer().write(buffer, 0, currentStep);
                    currentPosition += currentStep;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                Disposable disposable = (Disposable) iterator;
                disposable.dispose();
            }
        }
    }

    /**
     * Fills localCache from the stream, starting at offset 0 and mirroring the segment walk and 1
     * MiB chunking of saveToStream.
     */
    private void storePixels(IntBufferView localCache) {
        byte[] buffer = new byte[MathOps.min(1024 * 1024, localCache.size() * (Integer.SIZE / 8))];
        getDataStreamContainer().seek(0L, 0);
        Iterator iterator = localCache.readAll(false).iterator();
        try {
            while (iterator.hasNext()) {
                ArraySegment segment = (ArraySegment) iterator.next();
                int readByteCount = (int) segment.length * (Integer.SIZE / 8);
                int currentPosition = 0;
                while (currentPosition < readByteCount) {
                    int currentStep = MathOps.min(readByteCount - currentPosition, 1024 * 1024);
                    // A short read stops the load without an error, leaving the remaining ints as
                    // the buffer was created; the finally block still disposes the iterator.
                    if (getDataStreamContainer().read(buffer, 0, currentStep) != currentStep) {
                        return;
                    }

                    ByteConverter2.ByteArrays.bytesToInts(buffer, 0, segment.getInts(), currentPosition / (Integer.SIZE / 8), currentStep);
                    currentPosition += currentStep;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                Disposable disposable = (Disposable) iterator;
                disposable.dispose();
            }
        }
    }

    /**
     * Holds the cache through a WeakReference, so this listener does not keep the cache reachable;
     * once the cache is collected, events are ignored.
     */
    static class CacheListener extends ValueHandler<PositiveCount> {
        private final WeakReference<BitmapTileCache> owner;

        CacheListener(BitmapTileCache object) {
            owner = new WeakReference<>(object);
        }

        @Override
        public void onDataChanged(Object sender, PositiveCount args) {
            BitmapTileCache t = owner.get();
            if (t != null) {
                t.onDataChanged(sender, args);
            }
        }
    }
}
