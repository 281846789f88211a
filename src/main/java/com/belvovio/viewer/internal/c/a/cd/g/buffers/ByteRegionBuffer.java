/*
 * Byte-typed pixel buffer that forwards element access and stream copies to the ByteBuffer2 held
 * by PixelBuffer. It also adds static copy helpers between byte buffers and plain byte arrays.
 * Rectangular reads clip the requested area to the buffer's region and turn the covered index span
 * into chunks. Those chunks are walked either as raster rows with a pool or as tiles. A copy picks
 * one of three paths: a direct array copy, a LargeByteArray bulk copy, or a range-checked
 * element-by-element loop.
 */
package com.belvovio.viewer.internal.c.a.cd.g.buffers;

import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.imaging.core.drawing.system.arrays.LargeByteArray;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BufferUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.g.tiling.ByteRasterIterator;
import com.belvovio.viewer.internal.c.a.cd.g.tiling.ByteTileIterator;
import com.belvovio.viewer.internal.c.a.cd.g.tiling.EmptyRasterIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.imaging.core.drawing.system.flatarray.ByteArray;
import com.belvovio.viewer.internal.flatarray.FlatArrayAccess;
import com.belvovio.viewer.internal.flatarray.IntArray;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class ByteRegionBuffer extends PixelBuffer<Byte> implements ByteBuffer2 {
    public ByteRegionBuffer(Disposables disposables, MemoryManager memory,
                            long itemCount, boolean growable, Byte defaultValue) {
        super(byte.class, disposables, memory, itemCount, growable, defaultValue);
    }

    /**
     * Copies the bounds into the region that readRegion relies on, with width times height
     * elements; the item-count constructor leaves the region as a fresh Rectangle2.
     */
    public ByteRegionBuffer(Disposables disposables, MemoryManager memory,
                            Rectangle2 bounds, boolean growable, Byte defaultValue) {
        super(byte.class, disposables, memory, bounds, growable, defaultValue);
    }

    /**
     * Copies count elements from index 0 of the source to index 0 of the destination through
     * copyRange.
     */
    public static void copyAll(ByteBuffer2 sourceBuffer, ByteRegionBuffer destinationBuffer, long count) {
        copyRange(sourceBuffer, 0, destinationBuffer, 0, count);
    }

    /**
     * The int and long accessors both forward to the delegate, so any range checking is whatever
     * the delegate applies.
     */
    @Override
    public byte getByte(int i) { return this.getDelegate().getByte(i); }

    @Override
    public void set(int i, byte value) {
        this.getDelegate().set(i, value);
    }

    @Override
    public final byte getByteAt(long i) { return this.getDelegate().getByteAt(i); }

    @Override
    public final void set(long i, byte value) {
        this.getDelegate().set(i, value);
    }

    @Override
    public FlatArrayAccess getBuffer() {
        return this.getDelegate();
    }

    /**
     * Casts PixelBuffer's storage to ByteBuffer2. This is null before the storage is allocated and
     * after release, and a delegate of another type fails with ClassCastException.
     */
    public ByteBuffer2 getDelegate() {
        return (ByteBuffer2) super.getBuffer();
    }

    @Override
    public ChunkIterable<ArraySegment<Byte>> readRegion(Rectangle2 region, boolean backward) {
        Rectangle2 bufferRegion = this.getRegion();
        if (bufferRegion.isEmpty()) {
            throw new NotSupportedException2(
                    "Current buffer does not support operations with rectangular areas.");
        }

        // Works on a copy, so intersectWith below does not clip the caller's rectangle.
        Rectangle2 rect = region.copy();
        if (!rect.intersects(bufferRegion)) {
            return new EmptyRasterIterator<Byte>();
        }

        rect.intersectWith(bufferRegion);

        // When the clipped area equals the whole region, the full buffer is read as one range.
        if (Rectangle2.areEqual(rect, bufferRegion)) {
            return this.readAll(true);
        } else {
            // Start is the linear index of the first covered element, and count spans to just past
            // the last one. For a region from (0,0) to (10,10) and a rectangle from (2,3) to
            // (5,6), start is 10*3+2 = 32 and count is 10*6+5-10-32 = 23, ending at index 55.
            long width = (long) bufferRegion.getWidth() * (rect.getTop() - bufferRegion.getTop()) +
                    (rect.getLeft() - bufferRegion.getLeft());
            long count = (long) bufferRegion.getWidth() * (rect.getBottom() - bufferRegion.getTop()) +
                    rect.getRight() - bufferRegion.getRight() - width;
            ChunkIterable array = this.readRange((long) width, count, true, false);
            // Backward reads use ByteRasterIterator, which also receives the buffer's pool;
            // forward reads use ByteTileIterator over the same chunks.
            return backward
                    ? new ByteRasterIterator(rect, bufferRegion, array.iterator(), this.getPool())
                    : new ByteTileIterator(rect, bufferRegion, array.iterator());
        }
    }

    /**
     * Both buffers must be non-null. A ByteRegionBuffer on either side is unwrapped to its
     * delegate first, so the type checks below see the actual storage.
     */
    public static void copyRange(ByteBuffer2 sourceBuffer, long sourceIndex, ByteBuffer2 destinationBuffer, long destIndex, long count) {
        if (sourceBuffer == null) {
            throw new ArgumentNullException2("sourceBuffer");
        }

        if (destinationBuffer == null) {
            throw new ArgumentNullException2("destinationBuffer");
        }

        if (TypeHelper.isInstanceOf(sourceBuffer, ByteRegionBuffer.class)) {
            sourceBuffer = ((ByteRegionBuffer)sourceBuffer).getDelegate();
        }

        if (TypeHelper.isInstanceOf(destinationBuffer, ByteRegionBuffer.class)) {
            destinationBuffer = ((ByteRegionBuffer)destinationBuffer).getDelegate();
        }

        // When both sides are IntArray instances, their backing arrays are copied directly, with
        // the indices and count narrowed to int.
        if (TypeHelper.isInstanceOf(sourceBuffer, IntArray.class) && TypeHelper.isInstanceOf(destinationBuffer, IntArray.class)) {
            ArrayUtils2.copy(
                    (Object) sourceBuffer.array(),
                    (int)sourceIndex,
                    (Object) destinationBuffer.array(),
                    (int)destIndex,
                    (int)count);
        } else if (TypeHelper.isInstanceOf(sourceBuffer, LargeByteArray.class)) {
            ((LargeByteArray)sourceBuffer).copyToBuffer(sourceIndex, destinationBuffer, destIndex, count);
        } else if (TypeHelper.isInstanceOf(destinationBuffer, LargeByteArray.class)) {
            ((LargeByteArray)destinationBuffer).copyFromBuffer(destIndex, sourceBuffer, sourceIndex, count);
        } else {
            // In this fallback both ranges are checked before the loop, so a bad range fails
            // before any element is written.
            BufferUtils.checkRangeLong(sourceBuffer, sourceIndex, count);
            BufferUtils.checkRangeLong(destinationBuffer, destIndex, count);

            // The post-decrement stops after exactly count iterations, and a count of zero copies
            // nothing.
            while(count-- > 0) {
                destinationBuffer.set(destIndex++, sourceBuffer.getByteAt(sourceIndex++));
            }
        }
    }

    public static void copyFromBytes(byte[] sourceBuffer, long sourceIndex, ByteBuffer2 destinationBuffer, long destIndex, long count) {
        // A null array stays null, so copyRange reports it as an ArgumentNullException2 for
        // sourceBuffer.
        ByteBuffer2 array = (ByteBuffer2)(sourceBuffer != null ? new ByteArray(sourceBuffer) : null);
        ByteRegionBuffer.copyRange(array, sourceIndex, destinationBuffer, destIndex, count);
    }

    /**
     * Mirror of copyFromBytes: the destination array is wrapped in ByteArray so that copyRange can
     * write into it.
     */
    public static void copyToBytes(ByteBuffer2 sourceBuffer, long sourceIndex, byte[] destinationBuffer, long destIndex, long count) {
        ByteBuffer2 array = (ByteBuffer2)(destinationBuffer != null ? new ByteArray(destinationBuffer) : null);
        ByteRegionBuffer.copyRange(sourceBuffer, sourceIndex, array, destIndex, count);
    }

    /**
     * Writes every element, from index 0 up to longSize.
     */
    @Override
    public final void copyTo(OutputSink output) {
        this.copyTo(output, 0L, this.longSize());
    }

    @Override
    public final void copyTo(OutputSink output, long index, long count) {
        this.getDelegate().copyTo(output, index, count);
    }

    @Override
    public final int copyFrom(OutputSink input, long index, long count) {
        return this.getDelegate().copyFrom(input, index, count);
    }

    /**
     * Does nothing when the length is unchanged. Only ByteArray and LargeByteArray delegates are
     * resized; any other delegate type is left as it is.
     */
    public void resize(long length) {
        if (length == this.longSize()) {
            return;
        }

        ByteBuffer2 delegate = this.getDelegate();
        if (delegate instanceof ByteArray) {
            ((ByteArray)delegate).resize(length);
        } else if (delegate instanceof LargeByteArray) {
            ((LargeByteArray)delegate).resize(length);
        }
    }
}
