/*
 * Typed element buffer that owns a FlatArrayAccess store and forwards element access to it; the
 * store is sized either by an item count or by a rectangle's width times height. onLengthChanged
 * chooses the store: a plain flat array when the count fits an int, otherwise an AbstractArray
 * created with chunked allocation options. The growable flag decides whether a failed flat
 * allocation is rethrown or handled. Reads return RasterIterator chunks over an index range, and
 * rectangular reads clip to the region and map the covered rows to one such range. Chunk length,
 * capacity and allocation options derive from the element size, the element count and the region
 * width.
 */
package com.belvovio.viewer.internal.c.a.cd.g.buffers;

import com.belvovio.viewer.internal.array.primitive.AbstractArray;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.components.common.shared.support.config.ConversionOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BufferUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.tiling.EmptyRasterIterator;
import com.belvovio.viewer.internal.c.a.cd.g.tiling.ObjectRasterIterator;
import com.belvovio.viewer.internal.c.a.cd.g.tiling.RasterIterator;
import com.belvovio.viewer.internal.c.a.cd.g.tiling.TileIterator;
import com.belvovio.viewer.internal.components.common.shared.support.utilities.TypeSizes;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.exceptions2.NullReferenceException2;
import com.belvovio.viewer.internal.exceptions2.OverflowException2;
import com.belvovio.viewer.internal.flatarray.FlatArray;
import com.belvovio.viewer.internal.flatarray.FlatArrayAccess;
import com.belvovio.viewer.internal.io2.PathUtils2;

public class PixelBuffer<T> extends BufferBase<T> implements FlatArrayAccess<T> {
    private Class<?> elementType;
    private long elementCount;
    /**
     * The item-count constructor leaves this as a fresh Rectangle2; the rectangle constructor
     * copies its bounds here.
     */
    private final Rectangle2 region = new Rectangle2();
    /**
     * Null until onLengthChanged assigns it, and null again after release. size, get, set and
     * array dereference it without a check.
     */
    private FlatArrayAccess<T> buffer;
    private final T defaultValue;
    /**
     * Decides whether a failed flat allocation in onLengthChanged is rethrown. That method sets it
     * to true at its end on every call.
     */
    private boolean growable;

    public PixelBuffer(Class<T> buffer, Disposables disposables, MemoryManager memory,
                       long itemCount, boolean growable, T defaultValue) {
        this(buffer, disposables, memory, growable, defaultValue);

        this.elementType = buffer;
        this.elementCount = itemCount;
        // The count is stored before this check, but a negative count still fails construction
        // with OverflowException2.
        if (itemCount < 0) {
            throw new OverflowException2();
        }
    }

    public PixelBuffer(Class<?> buffer, Disposables disposables, MemoryManager memory,
                       Rectangle2 bounds, boolean growable, T defaultValue) {
        this(buffer, disposables, memory, growable, defaultValue);
        // The bounds are normalized before use. Width times height is computed in long, so 70000
        // by 70000 gives 4900000000 rather than an int overflow.
        bounds.normalize();

        this.elementCount = ((long)bounds.getWidth()) * bounds.getHeight();
        bounds.copyTo(this.region);
    }

    private PixelBuffer(Class<?> buffer, Disposables disposables, MemoryManager memory,
                        boolean growable, T defaultValue) {
        super(disposables, memory);
        this.elementType = buffer;
        this.growable = growable;
        this.defaultValue = defaultValue;
    }

    /**
     * Rounds the store's byte size up to whole chunks. For 100 elements of a 4-byte type and an
     * 87040-byte chunk, the size is 400 bytes; 400/87040 is 0, plus 1 for the remainder, so the
     * capacity is 87040.
     */
    @Override
    public long getCapacity() {
        int chunkSize = this.computeChunkLength();
        long fullSize = this.elementCount * TypeSizes.sizeOf(this.elementType);
        return ((fullSize / chunkSize) + MathOps.sign(fullSize % chunkSize)) * chunkSize;
    }

    public Rectangle2 getRegion() {
        return this.region;
    }

    public FlatArrayAccess<T> getBuffer() {
        return buffer;
    }

    @Override
    public final int size() {
        return this.buffer.size();
    }

    @Override
    public final long longSize() { return this.buffer.longSize(); }

    /**
     * Unlike the other forwards, this one tolerates a missing store and reports false.
     */
    @Override
    public boolean isFlat() {
        return this.buffer != null && this.buffer.isFlat();
    }

    @Override
    public <ArrayType> ArrayType array() {
        return this.buffer.array();
    }

    @Override
    public AbstractArray asFlatArray()
    {
        return this.buffer.asFlatArray();
    }

    @Override
    public final T get(int i) {
        return this.buffer.get(i);
    }

    @Override
    public final void set(int i, T value) {
        this.buffer.set(i, value);
    }

    @Override
    public final T get(long i) {
        return this.buffer.get(i);
    }

    @Override
    public final void set(long i, T value) {
        this.buffer.set(i, value);
    }

    /**
     * Chooses or adjusts the store for a length change; at the end growable is set to true
     * whichever branch ran.
     */
    @Override
    protected void onLengthChanged(long oldLength, long newLength) {
        // A non-positive new length asks for a flat store sized by elementCount. It is made only
        // when there is no store or the current one is not flat.
        if (newLength <= 0) {
            if (this.buffer == null || !this.buffer.isFlat()) {
                try {
                    // The exact conversion to int means the flat path holds at most
                    // Integer.MAX_VALUE elements.
                    FlatArray newBuffer = FlatArray.newArray(this.elementType, Math.toIntExact(this.elementCount), this.defaultValue);
                    // The old contents are copied into the new flat array before the old store is
                    // disposed, so nothing is read after disposal.
                    if (this.buffer != null) {
                        BufferUtils.copyBuffer(this.buffer, newBuffer, this.elementCount);
                        BufferUtils.disposeBuffer(this.buffer);
                    }

                    this.buffer = newBuffer;
                }
                catch (ArithmeticException e) {
                    // Math.toIntExact throws ArithmeticException when elementCount exceeds
                    // Integer.MAX_VALUE. A non-growable buffer rethrows it, and a growable one
                    // falls back to an AbstractArray store.
                    if (!growable) {
                        throw e;
                    }

                    // The existing store is cast to AbstractArray and given Long.MAX_VALUE and a
                    // true flag. With no store, a new AbstractArray is created with Long.MAX_VALUE
                    // as its maximum length.
                    if (this.buffer != null) {
                        AbstractArray arrayBuffer = (AbstractArray)this.buffer;
                        arrayBuffer.setIndex(Long.MAX_VALUE);
                        arrayBuffer.setFlag(true);
                    } else {
                        FlatArrayAccess created = AbstractArray.create(this.elementType, this.elementCount, this.defaultValue, this.createAllocationOptions(Long.MAX_VALUE));
                        this.buffer = created;
                        ((AbstractArray) created).setFlag(true);
                    }
                }
                catch (OutOfMemoryError e) {
                    // An OutOfMemoryError from the flat allocation or the copy is handled in the
                    // same way as the overflow above.
                    if (!growable) {
                        throw e;
                    }

                    if (this.buffer != null) {
                        AbstractArray arrayBuffer = (AbstractArray)this.buffer;
                        arrayBuffer.setIndex(Long.MAX_VALUE);
                        arrayBuffer.setFlag(true);
                    } else {
                        FlatArrayAccess created = AbstractArray.create(this.elementType, this.elementCount, this.defaultValue, this.createAllocationOptions(Long.MAX_VALUE));
                        this.buffer = created;
                        ((AbstractArray) created).setFlag(true);
                    }
                }
            }
        } else if (newLength != oldLength) {
            // A flat store is replaced by an AbstractArray whose maximum length is newLength, and
            // its elements are copied across.
            if (this.buffer != null && this.buffer.isFlat()) {
                FlatArrayAccess created = AbstractArray.create(this.elementType, this.elementCount, this.defaultValue, this.createAllocationOptions(newLength));
                BufferUtils.copyBuffer(this.buffer, created, this.elementCount);
                this.buffer = created;
            } else if (this.buffer != null) {
                // A non-flat store is kept and updated with the new length and a false flag.
                AbstractArray arrayBuffer = (AbstractArray) this.buffer;
                arrayBuffer.setIndex(newLength);
                arrayBuffer.setFlag(false);
            } else {
                // With no store yet, a new AbstractArray is created with Long.MAX_VALUE as its
                // maximum length.
                this.buffer = (FlatArrayAccess) AbstractArray.create(this.elementType, this.elementCount, this.defaultValue,
                        this.createAllocationOptions(Long.MAX_VALUE));
            }
        }

        this.growable = true;
    }

    public final ChunkIterable<ArraySegment<T>> readAll(boolean reverseFlip) {
        return this.readRange(0, this.elementCount, reverseFlip, true);
    }

    /**
     * Fails with NullReferenceException2 before any store exists. Otherwise it checks the range
     * against the store before building the iterator.
     */
    public final ChunkIterable<ArraySegment<T>> readRange(long index, long count, boolean reverseFlip, boolean internalCall) {
        if (this.buffer == null) {
            throw new NullReferenceException2("Internal buffer is empty");
        }

        BufferUtils.checkRangeLong(this.buffer, index, count);
        return new RasterIterator<T>(this.elementType,
                this.buffer,
                this.region,
                index,
                count,
                reverseFlip,
                internalCall);
    }

    /**
     * Throws when the region is empty, returns an empty iterator when there is no overlap, and
     * reads everything when the overlap is the whole region.
     */
    public ChunkIterable<ArraySegment<T>> readRegion(Rectangle2 region, boolean backward) {
        if (this.region.isEmpty()) {
            throw new NotSupportedException2(
                    "Current buffer does not support operations with rectangular areas.");
        }

        if (!region.intersects(this.region.copy())) {
            return new EmptyRasterIterator<T>();
        } else {
            region.intersectWith(this.region.copy());
            ChunkIterable chunks;

            if (Rectangle2.areEqual(region, this.region)) {
                return this.readAll(true);
            } else {
                // Uses the same span arithmetic as the typed subclasses: the linear index of the
                // first covered element, and the count up to just past the last one.
                long width = (long) this.region.getWidth() * (region.getTop() - this.region.getTop()) +
                        (region.getLeft() - this.region.getLeft());
                long count = (long) this.region.getWidth() * (region.getBottom() - this.region.getTop()) +
                        region.getRight() - this.region.getRight() - width;
                chunks = this.readRange((long) width, count, true, false);
            }

            // Backward reads wrap the chunks in ObjectRasterIterator with the element type and the
            // pool; forward reads use TileIterator.
            return backward
                    ? new ObjectRasterIterator<T>(this.elementType, region, this.region, chunks.iterator(), this.getPool())
                    : new TileIterator<T>(region, this.region, chunks.iterator());
        }
    }

    /**
     * The store is disposed and dropped before the base class releases its own resources.
     */
    @Override
    protected void releaseManagedResources() {
        BufferUtils.disposeBuffer(this.buffer);
        this.buffer = null;
        super.releaseManagedResources();
    }

    /**
     * The options use the temp path as label, cap the length at maxLength and take the computed
     * chunk length as buffer size.
     */
    private ConversionOptions createAllocationOptions(long maxLength) {
        ConversionOptions options = ConversionOptions.createDefault();
        options.setLabel(PathUtils2.getTempPath());
        options.setMaxLength(maxLength);
        options.setBufferSize(this.computeChunkLength());

        return options;
    }

    /**
     * Returns a chunk length scaled by element size; without a positive width and height it is
     * 87040.
     */
    private int computeChunkLength() {
        if (this.region.getWidth() > 0 && this.region.getHeight() > 0) {
            int elementSize = TypeSizes.sizeOf(this.elementType);
            // If sizeOf gives 1, bufferLength is 87040 elements, and fewer elements than that form
            // one chunk of the whole buffer, so 500 elements give 500. Otherwise the chunk holds
            // whole rows: a width of 1000 gives 87 rows, or 87000. A row wider than bufferLength
            // still gets one row.
            int bufferLength = 87040 / elementSize;
            return this.elementCount < (long)bufferLength
                    ? elementSize * (int)this.elementCount
                    : Math.max(1, bufferLength / this.region.getWidth()) * this.region.getWidth() * elementSize;
        }
        return 87040;
    }
}
