/*
 * Presents a pooled PixelBuffer of ints through the IntBuffer interface, forwarding every indexed
 * get and set to the typed storage returned by the base class. readRegion maps a rectangle onto
 * that row-major storage: it clips the rectangle to the buffer's own region and hands a linear
 * range to a tiling iterator. The static copy methods move ints between any two IntBuffer objects.
 * They unwrap views first so the fastest path that fits the real storage is chosen.
 */
package com.belvovio.viewer.internal.c.a.cd.g.buffers;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BufferUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.flatarray.FlatArrayAccess;
import com.belvovio.viewer.internal.vendor.core.imaging.engine.flatarray.IntArray;
import com.belvovio.viewer.internal.vendor.core.imaging.engine.primitivearrays.PrimitiveIntArray;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.g.tiling.EmptyRasterIterator;
import com.belvovio.viewer.internal.c.a.cd.g.tiling.IntBlockIterator;
import com.belvovio.viewer.internal.c.a.cd.g.tiling.IntegerTileIterator;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

public class IntBufferView extends PixelBuffer<Integer> implements IntBuffer
{
    /**
     * Both constructors fix the element type to int for PixelBuffer; this one takes an element
     * count, the next a rectangle.
     */
    public IntBufferView(Disposables disposables,
                         MemoryManager pool,
                         long count,
                         boolean zeroMemory,
                         Integer defaultValue)
    {
        super(int.class, disposables, pool, count, zeroMemory, defaultValue);
    }

    public IntBufferView(Disposables disposables,
                         MemoryManager pool,
                         Rectangle2 region,
                         boolean zeroMemory,
                         Integer defaultValue)
    {
        super(int.class, disposables, pool, region, zeroMemory, defaultValue);
    }

    @Override
    public int get(int index)
    {
        return getIntBuffer().get(index);
    }

    @Override
    public void set(int index, int value)
    {
        getIntBuffer().set(index, value);
    }

    @Override
    public int get(long index)
    {
        return getIntBuffer().get(index);
    }

    @Override
    public void set(long index, int value)
    {
        getIntBuffer().set(index, value);
    }

    public IntBuffer getIntBuffer()
    {
        // super is needed here: getBuffer in this class calls getIntBuffer, so an unqualified call
        // would recurse without end.
        return (IntBuffer)super.getBuffer();
    }

    @Override
    public final ChunkIterable<ArraySegment<Integer>> readRegion(Rectangle2 region, boolean read)
    {
        Rectangle2 currentRegion = getRegion();
        // A buffer with an empty region cannot serve rectangle reads.
        if (currentRegion.isEmpty())
        {
            throw new NotSupportedException2(
                    "Current buffer does not support operations with rectangular areas.");
        }

        if (!region.intersects(currentRegion))
            return new EmptyRasterIterator<ArraySegment<Integer>>();

        // Intersects a copy so the caller's rectangle is left unchanged.
        Rectangle2 intersectRegion = region.copy();
        intersectRegion.intersectWith(currentRegion);

        // When the clipped area is the whole buffer, every element is read without offset
        // arithmetic.
        if (Rectangle2.areEqual(intersectRegion, currentRegion))
            return readAll(true);

        // Offset of the clipped area's first element in the linear storage: with the buffer's
        // region at left 10, top 20, width 100 and the clipped area at left 15, top 22, it is
        // 2*100 + 5 = 205.
        long startOffset = (long) (intersectRegion.getTop() - currentRegion.getTop()) * currentRegion.getWidth() + intersectRegion.getLeft() - currentRegion.getLeft();
        long count = (long) (intersectRegion.getBottom() - currentRegion.getTop()) * currentRegion.getWidth() + intersectRegion.getRight() - currentRegion.getRight() - startOffset;
        final ChunkIterable baseIterator = readRange(startOffset, count, true, false);
        // read selects an IntBlockIterator that takes the pool; otherwise an IntegerTileIterator
        // walks the same range.
        if (read)
            return new IntBlockIterator(intersectRegion, currentRegion, baseIterator.iterator(), getPool());
        return new IntegerTileIterator(intersectRegion, currentRegion, baseIterator.iterator());
    }

    /**
     * Copies size ints from srcBuffer to dstBuffer. It tries, in order, a direct array copy when
     * both sides are IntArray, then the primitive array's own copy method for either side, and
     * last an element-by-element loop. Offsets and size are cast to int only on the IntArray path.
     */
    public static void copy(IntBuffer srcBuffer,
                            long srcOffset,
                            IntBuffer dstBuffer,
                            long dstOffset,
                            long size)
    {
        if (srcBuffer == null)
            throw new ArgumentNullException2("sourceBuffer");
        if (dstBuffer == null)
            throw new ArgumentNullException2("destinationBuffer");

        // Views are unwrapped so the type tests below see the real storage rather than the view.
        if (TypeHelper.isInstance(srcBuffer, IntBufferView.class))
        {
            srcBuffer = ((IntBufferView) srcBuffer).getIntBuffer();
        }
        if (TypeHelper.isInstance(dstBuffer, IntBufferView.class))
        {
            dstBuffer = ((IntBufferView) dstBuffer).getIntBuffer();
        }

        if (TypeHelper.isInstance(srcBuffer, IntArray.class) &&
                TypeHelper.isInstance(dstBuffer, IntArray.class))
        {
            ArrayUtils2.copy(
                    (Object) srcBuffer.array(),
                    (int)srcOffset,
                    (Object) dstBuffer.array(),
                    (int)dstOffset,
                    (int)size);
            return;
        }
        if (TypeHelper.isInstance(srcBuffer, PrimitiveIntArray.class))
        {
            ((PrimitiveIntArray) srcBuffer).copyToArray(srcOffset, dstBuffer, dstOffset, size);
            return;
        }
        if (TypeHelper.isInstance(dstBuffer, PrimitiveIntArray.class))
        {
            ((PrimitiveIntArray) dstBuffer).copyFromArray(dstOffset, srcBuffer, srcOffset, size);
            return;
        }

        // Ranges are checked only on the loop path; the other paths leave bounds to the code they
        // call.
        BufferUtils.checkRangeLong(srcBuffer, srcOffset, size);
        BufferUtils.checkRangeLong(dstBuffer, dstOffset, size);

        while (size-- > 0)
            dstBuffer.set(dstOffset++, srcBuffer.get(srcOffset++));
    }

    /**
     * Wraps the array in an IntArray; a null array stays null so the main copy throws
     * ArgumentNullException2.
     */
    public static void copy(int[] src, long srcOffset, IntBuffer
            dstBuffer, long dstOffset, long size)
    {
        copy(src != null ? new IntArray(src) : null, srcOffset, dstBuffer, dstOffset, size);
    }

    public static void copy(IntBuffer src, long srcOffset,
                            int[] dst, long dstOffset, long size)
    {
        copy(src, srcOffset, dst != null ? new IntArray(dst) : null, dstOffset, size);
    }

    @Override
    public FlatArrayAccess getBuffer()
    {
        return getIntBuffer();
    }
}
