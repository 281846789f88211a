/*
 * Presents a pooled PixelBuffer of shorts through the ShortBuffer interface, forwarding each
 * indexed get and set to the typed storage the base class holds. readRegion clips a rectangle to
 * the buffer's region and turns it into a linear range over the row-major storage for a tiling
 * iterator. The static copy moves shorts between ShortBuffer objects. It unwraps views first so
 * the fastest path suited to the underlying storage is taken.
 */
package com.belvovio.viewer.internal.c.a.cd.g.buffers;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BufferUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.flatarray.FlatArrayAccess;
import com.belvovio.viewer.internal.vendor.core.imaging.engine.flatarray.ShortArray;
import com.belvovio.viewer.internal.vendor.core.imaging.engine.primitivearrays.PrimitiveShortArray;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.g.tiling.EmptyRasterIterator;
import com.belvovio.viewer.internal.c.a.cd.g.tiling.ShortBlockIterator;
import com.belvovio.viewer.internal.c.a.cd.g.tiling.RegionIterator;

public class ShortBufferView extends PixelBuffer<Short> implements ShortBuffer
{
    /**
     * Fixes the element type to short for PixelBuffer and takes an element count.
     */
    public ShortBufferView(Disposables disposables,
                           MemoryManager pool,
                           long count,
                           boolean zeroMemory,
                           Short defaultValue)
    {
        super(short.class, disposables, pool, count, zeroMemory, defaultValue);
    }

    @Override
    public short get(int index)
    {
        return getShortBuffer().get(index);
    }

    @Override
    public void set(int index, short value)
    {
        getShortBuffer().set(index, value);
    }

    @Override
    public short get(long index)
    {
        return getShortBuffer().get(index);
    }

    @Override
    public void set(long index, short value)
    {
        getShortBuffer().set(index, value);
    }

    public ShortBuffer getShortBuffer()
    {
        // super is needed here: getBuffer in this class calls getShortBuffer, so an unqualified
        // call would recurse without end.
        return (ShortBuffer)super.getBuffer();
    }

    @Override
    public final ChunkIterable<ArraySegment<Short>> readRegion(Rectangle2 region, boolean read)
    {
        Rectangle2 currentRegion = getRegion();
        // A buffer with an empty region cannot serve rectangle reads.
        if (currentRegion.isEmpty())
        {
            throw new NotSupportedException2(
                    "Current buffer does not support operations with rectangular areas.");
        }

        if (!region.intersects(currentRegion))
            return new EmptyRasterIterator<ArraySegment<Short>>();

        Rectangle2 intersectRegion = Rectangle2.intersect(region, currentRegion);
        // A clipped area equal to the whole buffer reads everything at once.
        if (Rectangle2.areEqual(intersectRegion, currentRegion))
            return readAll(true);

        // Linear offset of the clipped area's first element: a buffer region at left 0, top 0,
        // width 64 and a clipped area at left 8, top 3 give 3*64 + 8 = 200.
        long startOffset = (long) (intersectRegion.getTop() - currentRegion.getTop()) * currentRegion.getWidth() + intersectRegion.getLeft() - currentRegion.getLeft();
        long count = (long) (intersectRegion.getBottom() - currentRegion.getTop()) * currentRegion.getWidth() + intersectRegion.getRight() - currentRegion.getRight() - startOffset;

        final ChunkIterable baseIterator = readRange(startOffset, count, true, false);
        // Reading uses a ShortBlockIterator backed by the pool; otherwise a RegionIterator covers
        // the same range.
        if (read)
            return new ShortBlockIterator(intersectRegion, currentRegion, baseIterator.iterator(), getPool());
        return new RegionIterator(intersectRegion, currentRegion, baseIterator.iterator());
    }

    /**
     * Copies size shorts. It tries a direct array copy when both sides are ShortArray, then a
     * PrimitiveShortArray copy on either side, and otherwise a checked element loop.
     */
    public static void copy(ShortBuffer srcBuffer,
                            long srcOffset,
                            ShortBuffer dstBuffer,
                            long dstOffset,
                            long size)
    {
        if (srcBuffer == null)
            throw new ArgumentNullException2("sourceBuffer");
        if (dstBuffer == null)
            throw new ArgumentNullException2("destinationBuffer");

        // Unwrapping means a view over a ShortArray still gets the direct array copy.
        if (TypeHelper.isInstance(srcBuffer, ShortBufferView.class))
        {
            srcBuffer = ((ShortBufferView) srcBuffer).getShortBuffer();
        }
        if (TypeHelper.isInstance(dstBuffer, ShortBufferView.class))
        {
            dstBuffer = ((ShortBufferView) dstBuffer).getShortBuffer();
        }

        if (TypeHelper.isInstance(srcBuffer, ShortArray.class) &&
                TypeHelper.isInstance(dstBuffer, ShortArray.class))
        {
            // Offsets and size are narrowed to int for the array copy.
            ArrayUtils2.copy(
                    (Object) srcBuffer.array(),
                    (int)srcOffset,
                    (Object) dstBuffer.array(),
                    (int)dstOffset,
                    (int)size);
            return;
        }

        if (TypeHelper.isInstance(srcBuffer, PrimitiveShortArray.class))
        {
            ((PrimitiveShortArray) srcBuffer).copyToArray(srcOffset, dstBuffer, dstOffset, size);
            return;
        }
        if (TypeHelper.isInstance(dstBuffer, PrimitiveShortArray.class))
        {
            ((PrimitiveShortArray) dstBuffer).copyFromArray(dstOffset, srcBuffer, srcOffset, size);
            return;
        }

        // Bounds are checked only here, before the element loop.
        BufferUtils.checkRangeLong(srcBuffer, srcOffset, size);
        BufferUtils.checkRangeLong(dstBuffer, dstOffset, size);

        while (size-- > 0)
            dstBuffer.set(dstOffset++, srcBuffer.get(srcOffset++));
    }

    @Override
    public FlatArrayAccess getBuffer()
    {
        return getShortBuffer();
    }
}
