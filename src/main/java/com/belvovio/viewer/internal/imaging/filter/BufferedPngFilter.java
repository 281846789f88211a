/*
 * Filters a rectangle of ARGB ints either at once or after gathering it piece by piece. When
 * process receives the whole filter rectangle, it filters the data immediately. Otherwise it
 * copies each partial area into a buffer covering the rectangle, allocated on first use, and
 * returns null; flush later filters that buffer. Filtering allocates a second full-size buffer,
 * lets processPixels write into it from the source, and returns it as a sequence of
 * DownscaledImage chunks that carries the buffer as a resource. Subclasses supply processPixels,
 * and the pending buffer is released with the filter.
 */
package com.belvovio.viewer.internal.imaging.filter;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.api.ps.imagefilters.options.FilterOptions;
import com.belvovio.viewer.internal.core.api.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.Func1;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.DownscaledImage;
import com.belvovio.viewer.internal.buffer.ArrayHandle;
import com.belvovio.viewer.internal.core.api.ps.internal.buffer.BufferView;
import com.belvovio.viewer.internal.core.api.ps.internal.buffer.PixelAccessor;
import com.belvovio.viewer.internal.c.a.ps.internal.linq.EnumerableOps;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.primitivearrays.IntArrayAccessor;
import com.belvovio.viewer.internal.core.api.ps.system.collections.generic.IGenericArray;

public abstract class BufferedPngFilter extends PngFilter2 {
    /**
     * Final and false, so isCacheable always reports false.
     */
    private final boolean cacheEnabled = false;
    /**
     * Turns each chunk of the result buffer into a DownscaledImage; filter maps every chunk
     * through it.
     */
    protected Func1<ArrayHandle<Integer>, DownscaledImage> converter = new Func1<ArrayHandle<Integer>, DownscaledImage>() {
        @Override
        public DownscaledImage invoke(ArrayHandle<Integer> arrayHandle) {
            return BufferedPngFilter.toPixels(arrayHandle);
        }
    };
    private BufferView pixelBuffer;

    protected BufferedPngFilter(FilterOptions options) {
        super(options);
    }

    protected static DownscaledImage toPixels(ArrayHandle<Integer> arrayHandle) {
        return new DownscaledImage(arrayHandle.handle, arrayHandle.getInts());
    }

    public final boolean isCacheable() {
        return cacheEnabled;
    }

    protected final BufferView getPixelBuffer() {
        return pixelBuffer;
    }

    public final IGenericArray<DownscaledImage> process(Rectangle2 area, int[] data) {
        // A call covering exactly the filter rectangle needs no buffering, so it is filtered
        // straight from the caller's array.
        if (Rectangle2.isEqual(area, getRectangle())) {
            return filter(new IntArrayAccessor(data));
        } else {
            // Allocated on the first partial area and kept until release, so later areas add to
            // the same buffer.
            if (pixelBuffer == null) {
                pixelBuffer = createBuffer();
            }

            int height = area.getHeight();
            int width = area.getWidth();
            int top = area.getTop();
            int left = area.getLeft();
            int bufferTop = pixelBuffer.getArea().getTop();
            int bufferWidth = pixelBuffer.getArea().getWidth();
            int bufferLeft = pixelBuffer.getArea().getLeft();
            // When the area spans the buffer's full width, its rows are contiguous in the buffer
            // and one copy is enough. For a buffer at top 0 with width 100, an area at top 20 with
            // height 10 goes to offset 2000, for 1000 ints. Offsets are computed in long so large
            // areas do not overflow int.
            if (left == bufferLeft && width == bufferWidth) {
                BufferView.copyFromBuffer(data, 0L, pixelBuffer, (long) (top - bufferTop) * (long) width, (long) height * (long) width);
            } else {
                // Otherwise each row is copied on its own. With the buffer at left 0, top 0, width
                // 100 and the area at left 10, top 5, width 20, row y lands at (5 + y) * 100 + 10.
                for (int y = 0; y < height; ++y) {
                    BufferView.copyFromBuffer(data, (long) y * (long) width, pixelBuffer, ((long) top + (long) y - (long) bufferTop) * (long) bufferWidth + (long) left - (long) bufferLeft, width);
                }
            }

            // Nothing is ready until flush, which filters the gathered buffer.
            return null;
        }
    }

    public void prepare() {
    }

    public IGenericArray<DownscaledImage> flush() {
        // Returns null when no partial area was ever buffered, for instance when every call
        // covered the whole rectangle.
        return pixelBuffer == null ? null : filter(pixelBuffer);
    }

    protected IGenericArray<DownscaledImage> filter(PixelAccessor sourceSamples) {
        BufferView targetSamples = createBuffer();
        processPixels(sourceSamples, targetSamples.asAccessor());
        // The target buffer travels with the returned sequence as a resource rather than being
        // released here.
        return EnumerableOps.ofType(int.class, targetSamples.getIterable(true)).select(converter).withResources(targetSamples);
    }

    protected void processPixels(PixelAccessor sourceSamples, PixelAccessor targetSamples) {
        // Subclasses that reach filter must override this; the base version throws.
        throw new NotImplementedException();
    }

    @Override
    protected void releaseManagedResources() {
        // Only the lazily created gathering buffer is disposed here; buffers made by filter are
        // attached to their result sequences.
        Disposable dispose = pixelBuffer;
        if (dispose != null)
            dispose.dispose();
        super.releaseManagedResources();
    }

    protected final BufferView createBuffer() {
        MemoryScope cs = getColorSpace();
        // Sized to the whole filter rectangle and taken from the filter's memory scope, which
        // falls back to the root scope when none was set.
        return cs.allocateFilledInts(getRectangle(), true);
    }
}
