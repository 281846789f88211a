/*
 * Generic base for typed pixel buffers. It records the element type, the pixel count and, for
 * rectangle buffers, the area whose rows are stored one after another, and it holds the storage
 * object that element access is forwarded to. The constructors do not create storage:
 * applyMemoryLimit builds it as a plain in-memory array or as limited chunked storage, copying
 * existing data when it switches. Range and region views turn index ranges or rectangles into
 * iterators over that storage. releaseManagedResources disposes the storage and clears the
 * reference.
 */
package com.belvovio.viewer.internal.buffer;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.core.lib.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.lib.ps.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.core.lib.ps.internal.Exceptions.OverflowException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Guid2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.core.lib.ps.internal.arrays.GenericArray;
import com.belvovio.viewer.internal.core.lib.ps.internal.arrays.IArray;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.MemoryLimits;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.options.RenderOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.kj.ArrayBase;
import com.belvovio.viewer.internal.c.a.ps.internal.region.EmptyEnumerator;
import com.belvovio.viewer.internal.c.a.ps.internal.region.GenericRegionIterator;
import com.belvovio.viewer.internal.c.a.ps.internal.region.PixelIterator;
import com.belvovio.viewer.internal.c.a.ps.internal.region.TileIterator;
import com.belvovio.viewer.internal.core.lib.ps.internal.serialization.SerializerFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeId;
import com.belvovio.viewer.internal.core.lib.ps.runtime.collections.generic.IGenericArray;

public class PixelBuffer<T> extends BufferBase implements IArray<T> {

    /**
     * Pixel count fixed at construction. Sizing, full views and storage creation use it, while
     * getLength and getLongLength ask the storage instead.
     */
    private long length;
    /**
     * Only the rectangle constructor fills this; region views and chunk sizing depend on it.
     */
    private final Rectangle2 area = new Rectangle2();
    /**
     * Passed to every storage creation as the fill value.
     */
    private final T defaultValue;
    private Class<?> elementType;
    /**
     * Null until applyMemoryLimit first runs, and null again after releaseManagedResources.
     */
    private IArray<T> buffer;
    /**
     * Allows a failed plain-array allocation to fall back to limited storage. applyMemoryLimit
     * sets it to true at the end of every call that returns normally.
     */
    private boolean canFallBack;

    public PixelBuffer(Class<T> elementType, Guid2 filter, MemoryScope memoryScope, long length, boolean canFallBack, T defaultValue) {
        this(elementType, filter, memoryScope, canFallBack, defaultValue);
        this.elementType = elementType;
        this.length = length;
        if (length < 0) {
            throw new OverflowException();
        }
    }

    public PixelBuffer(Class<?> elementType, Guid2 filter, MemoryScope memoryScope, Rectangle2 area, boolean canFallBack, T defaultValue) {
        this(elementType, filter, memoryScope, canFallBack, defaultValue);
        // Normalizes the caller's rectangle in place. The product is taken in long, so for example
        // 50000 by 50000 gives 2500000000 without int overflow.
        area.normalize();
        this.length = (long) area.getWidth() * area.getHeight();
        // Copied into this buffer's own rectangle, so later changes to the caller's object have no
        // effect here.
        area.copyTo(this.area);
    }

    private PixelBuffer(Class<?> elementType, Guid2 filter, MemoryScope memoryScope, boolean canFallBack, T defaultValue) {
        super(filter, memoryScope);
        this.elementType = elementType;
        this.canFallBack = canFallBack;
        this.defaultValue = defaultValue;
    }

    // Byte size of the data, rounded up to a whole number of chunks.
    @Override
    public long getAllocatedSize() {
        int cs = getChunkSize();
        long actualSize = this.length * TypeId.getTypeSize(this.elementType);
        // Example with chunk size 87040 and 100000 data bytes: 100000 / 87040 = 1, the remainder
        // 12960 adds sign 1, so 2 * 87040 = 174080. A size of 0 gives 0.
        return (actualSize / cs + MathUtils.sign(actualSize % cs)) * cs;
    }

    @Override
    public Rectangle2 getArea() {
        return this.area;
    }

    public IArray<T> getBuffer() {
        return this.buffer;
    }

    @Override
    public final int getLength() {
        // These forwarders need storage to exist; with a null buffer they fail with
        // NullPointerException.
        return this.buffer.getLength();
    }

    @Override
    public final long getLongLength() {
        return this.buffer.getLongLength();
    }

    @Override
    public boolean isInMemory() {
        // Unlike the other accessors, this one tolerates missing storage and reports false.
        return (this.buffer != null) && this.buffer.isInMemory();
    }

    @Override
    public <ArrayType> ArrayType getArray() {
        return this.buffer.getArray();
    }

    @Override
    public ArrayBase getArrayBase() {
        return this.buffer.getArrayBase();
    }

    @Override
    public final T get(int idx) {
        return this.buffer.get(idx);
    }

    @Override
    public final void set(int idx, T value) {
        this.buffer.set(idx, value);
    }

    @Override
    public final T get(long idx) {
        return this.buffer.get(idx);
    }

    @Override
    public final void set(long idx, T value) {
        this.buffer.set(idx, value);
    }

    public final IGenericArray<ArrayHandle<T>> createFullView(boolean cow) {
        // Covers every pixel from index 0 to length.
        return this.createRangeView(0L, this.length, cow, true);
    }


    public final IGenericArray<ArrayHandle<T>> createRangeView(long start, long count, boolean cow) {
        // Defaults avoidByteBufferSpecificStuff to true.
        return this.createRangeView(start, count, cow, true);
    }

    public final IGenericArray<ArrayHandle<T>> createRangeView(long start, long count, boolean cow, boolean avoidByteBufferSpecificStuff) {
        IArray b = this.buffer;
        if (b == null)
            throw new NullReferenceException("Internal buffer is empty");

        // The requested range is checked against the storage before the iterator is built.
        MemoryLimits.checkRange(b, start, count);
        return new PixelIterator<>(this.elementType, this.buffer, this.area, start, count, cow, avoidByteBufferSpecificStuff);
    }

    public IGenericArray<ArrayHandle<T>> createRegionView(Rectangle2 region, boolean cow) {
        if (area.isEmpty()) {
            throw new NotSupportedException("Current buffer does not support operations with rectangular areas.");
        }

        // The area is passed as a copy so intersectWith cannot change it. region itself is
        // narrowed in place, so the caller's rectangle ends up holding the intersection.
        if (!region.intersectsWith(area.copy())) {
            return new EmptyEnumerator<>();
        }

        region.intersectWith(area.copy());

        if (Rectangle2.isEqual(region, area)) {
            return createFullView(true);
        }

        // start indexes the region's top-left pixel, and start + count is one past its
        // bottom-right pixel in the row-by-row layout.
        final long start = (long) area.getWidth() * (region.getTop() - area.getTop()) + region.getLeft() - area.getLeft();
        final long count = (long) area.getWidth() * (region.getBottom() - area.getTop()) + region.getRight() - area.getRight() - start;
        final IGenericArray<ArrayHandle<T>> iterator = createRangeView(start, count, true, false);
        if (cow) {
            return new TileIterator<>(elementType, region, area, iterator.iterator(), getContext());
        }
        return new GenericRegionIterator<>(region, area, iterator.iterator());
    }

    @Override
    protected void releaseManagedResources() {
        // Disposing and clearing makes isInMemory report false, and a later applyMemoryLimit
        // builds fresh storage.
        MemoryLimits.dispose(this.buffer);
        this.buffer = null;
        super.releaseManagedResources();
    }

    // A non-positive limit keeps the data in a plain array; a positive one moves it to limited storage.
    @Override
    protected void applyMemoryLimit(long currentSize, long newLen) {
        if (newLen <= 0) {
            // Existing in-memory storage is kept as it is; only missing or limited storage is
            // replaced by a plain array.
            if ((this.buffer == null) || (!this.buffer.isInMemory())) {
                try {
                    // The length is converted to int exactly here. A length too large for one array can
                    // therefore end in one of the two fallbacks below.
                    IArray b = GenericArray.create(this.elementType, Math.toIntExact(this.length), this.defaultValue);
                    // Data already in limited storage is copied into the new array before the old
                    // storage is disposed.
                    if (this.buffer != null) {
                        MemoryLimits.copy(this.buffer, b, this.length);
                        MemoryLimits.dispose(this.buffer);
                    }
                    this.buffer = b;
                } catch (ArithmeticException ae) {
                    // Reached when the length is beyond int range, for example 3000000000 pixels.
                    // Without permission to fall back, the error is rethrown.
                    boolean chunked = canFallBack;
                    if (!chunked) {
                        throw ae;
                    }
                    if (this.buffer != null) {
                        // Storage present here cannot be in memory, because that case skipped this
                        // block. It is kept, given Long.MAX_VALUE through setOffset and marked
                        // updated.
                        ArrayBase b = ((ArrayBase) this.buffer);
                        b.setOffset(Long.MAX_VALUE);
                        b.setUpdated(true);
                    } else {
                        // New limited storage whose descriptor limit is Long.MAX_VALUE.
                        IArray b = ArrayBase.createArray(elementType, length, defaultValue, createDescriptor(Long.MAX_VALUE));
                        this.buffer = b;
                        ((ArrayBase) b).setUpdated(true);
                    }
                } catch (OutOfMemoryError oome) {
                    // The same fallback applies when the plain array does not fit in the heap.
                    boolean chunked = canFallBack;
                    if (!chunked) {
                        throw oome;
                    }
                    if (this.buffer != null) {
                        ArrayBase b = ((ArrayBase) this.buffer);
                        b.setOffset(Long.MAX_VALUE);
                        b.setUpdated(true);
                    } else {
                        IArray b = ArrayBase.createArray(elementType, length, defaultValue, createDescriptor(Long.MAX_VALUE));
                        this.buffer = b;
                        ((ArrayBase) b).setUpdated(true);
                    }
                }
            }
        } else if (newLen != currentSize) {
            // For a positive limit that differs from currentSize, in-memory data is copied into
            // new limited storage with that limit. Existing limited storage gets the value through
            // setOffset and is marked not updated, and missing storage is created. A positive
            // limit equal to currentSize changes nothing.
            if ((this.buffer != null) && this.buffer.isInMemory()) {
                IArray b = ArrayBase.createArray(this.elementType, this.length, this.defaultValue, createDescriptor(newLen));
                MemoryLimits.copy(this.buffer, b, this.length);
                this.buffer = b;
            } else if (this.buffer != null) {
                ArrayBase b = ((ArrayBase) this.buffer);
                b.setOffset(newLen);
                b.setUpdated(false);
            } else {
                this.buffer = ArrayBase.createArray(this.elementType, this.length, this.defaultValue, createDescriptor(newLen));
            }
        }
        // Runs after every branch that completes, so once any limit has been applied, later
        // allocation failures fall back instead of throwing.
        canFallBack = true;
    }

    private RenderOptions createDescriptor(long len) {
        // Limited-storage settings: default options and serializer, the given limit, and a buffer
        // size of one chunk.
        RenderOptions descriptor = RenderOptions.createDefault();
        descriptor.setSerialization(SerializerFactory.getDefault());
        descriptor.setLimit(len);
        descriptor.setBufferSize(this.getChunkSize());
        return descriptor;
    }

    private int getChunkSize() {
        // For a rectangular area the chunk is a byte count holding whole rows; without an area it
        // is a fixed 87040 bytes.
        if (area.getWidth() > 0 && area.getHeight() > 0) {
            int defaultTypeSize = TypeId.getTypeSize(this.elementType);
            // Chunks hold whole rows of the area.
            int elementCount = 87040 / defaultTypeSize;
            // Example with 4-byte elements and width 100: elementCount is 21760. A length of 1000
            // gives 4000 bytes. A length of 50000 gives 217 rows * 100 * 4 = 86800 bytes. A width
            // above elementCount still yields one full row.
            return (length < elementCount) ? (int) length * defaultTypeSize : Math.max(1, elementCount / area.getWidth()) * area.getWidth() * defaultTypeSize;
        }

        return 87040;
    }
}
