/*
 * Holds typed elements either as a linear run of a given length or as a rectangle whose element
 * count is width × height. It creates, replaces or resizes its backing ElementBuffer when onResize
 * runs. Item access, getArray and getNativeStorage delegate to that inner buffer, which stays null
 * until storage is allocated. getRange and getArea return iterables of ArraySegment from the
 * tiling iterators. getArea first turns a rectangle into an offset and a length inside the buffer.
 * Storage is a FlatArray, an ArrayBase built with a ConversionOptions allocator sized by
 * computeChunkSize, or a BufferFactory buffer, depending on storageKind and whether the current
 * buffer is read-only.
 */
package com.belvovio.viewer.internal.c.a.i.internal.buffer;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.shaded.lib.imaging.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.viewer.internal.shaded.lib.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.shaded.lib.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.shaded.lib.imaging.internal.Exceptions.OverflowException;
import com.belvovio.viewer.internal.c.a.i.internal.tiling.EmptyIterator;
import com.belvovio.viewer.internal.c.a.i.internal.tiling.GenericRasterIterator;
import com.belvovio.viewer.internal.c.a.i.internal.tiling.GenericRectIterator;
import com.belvovio.viewer.internal.c.a.i.internal.tiling.GenericRegionIterator;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.shaded.lib.imaging.internal.array.ElementBuffer;
import com.belvovio.viewer.internal.c.a.i.internal.array.FlatArray;
import com.belvovio.viewer.internal.shaded.lib.imaging.internal.storage.BufferCallback;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferUtils;
import com.belvovio.viewer.internal.settings.ConversionOptions;
import com.belvovio.viewer.internal.util2.ElementSizes;
import com.belvovio.viewer.internal.io5.FontUtils;
import com.belvovio.viewer.internal.arrays.ArrayBase;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.sync.Marker;

@Marker
public class PixelBuffer<T> extends BufferBase
        implements ElementBuffer<T> {
    /**
     * Initial value given to every element of newly created storage.
     */
    private final T defaultValue;
    /**
     * Picks FlatArray or FileStream storage when allocateStorage creates the first buffer; any
     * other kind throws InvalidEnumArgumentException there.
     */
    private final BufferCallback storageKind;
    /**
     * The length-based constructor leaves this as built by Rectangle2(). getArea needs it
     * non-empty, and computeChunkSize uses its width and height only when both are positive.
     */
    private final Rectangle2 bounds = new Rectangle2();
    /**
     The logical underlying buffer length
     */
    private long elementCount;
    private Class<?> elementType;
    /**
     * Set to true at the end of every onResize that does not return early. From then on, the
     * failure branches in onResize fall back to allocateStorage instead of rethrowing.
     */
    private boolean autoGrow;
    /**
     The physical size of the underlying buffer
     */
    private long size;

    /**
     * Null until the first allocation and again after releaseManagedResources.
     */
    private ElementBuffer<T> buffer;

    /**
     * The negative-length check runs only after the chained constructor, and throws
     * OverflowException.
     */
    public PixelBuffer(Class<T> elementType, BufferSource source, MemoryManager memoryManager, long length,
                       boolean autoGrow, T defaultValue, BufferCallback storageKind) {
        this(elementType, source, memoryManager, autoGrow, defaultValue, storageKind);
        this.elementType = elementType;
        this.elementCount = length;

        if (length < 0L)
            throw new OverflowException();
    }

    /**
     * The caller's rectangle is normalized in place before use. Width and height are multiplied as
     * longs, so a 100 × 50 rectangle gives elementCount 5000 without int overflow on large areas.
     */
    public PixelBuffer(Class<?> elementType, BufferSource source, MemoryManager memoryManager, Rectangle2 bounds,
                       boolean autoGrow, T defaultValue, BufferCallback storageKind) {
        this(elementType, source, memoryManager, autoGrow, defaultValue, storageKind);

        bounds.normalize();
        this.elementCount = ((long) bounds.getWidth()) * ((long) bounds.getHeight());
        bounds.copyTo(this.bounds);
    }

    private PixelBuffer(Class<?> elementType, BufferSource source, MemoryManager memoryManager,
                        boolean autoGrow, T defaultValue, BufferCallback storageKind) {
        super(source, memoryManager);

        this.elementType = elementType;
        this.autoGrow = autoGrow;
        this.defaultValue = defaultValue;
        this.storageKind = storageKind;
    }

    @Override
    public long getMaxLength() {
        int chunkSize = computeChunkSize();
        long targetSize = elementCount * ElementSizes.sizeOf(elementType);
        // Divides the byte size by the chunk size and adds MathHelper.Sign of the remainder, which
        // rounds up to whole chunks. With 1001 four-byte elements and a 4000-byte chunk, 4004 /
        // 4000 = 1 plus 1 gives 8000.
        return (targetSize / chunkSize + MathHelper.Sign(targetSize % chunkSize)) * chunkSize;
    }

    @Override
    public Rectangle2 getBounds() {
        return bounds;
    }

    public ElementBuffer<T> getInner() {
        return buffer;
    }

    @Override
    public final int getSize() {
        // Narrowed to int; getCount returns the same physical size as a long.
        return ((int) size);
    }

    @Override
    public final long getCount() {
        return size;
    }

    @Override
    public boolean isReadOnly() {
        // Reports false while no storage exists.
        return buffer != null && buffer.isReadOnly();
    }


    @Override
    public <ArrayType> ArrayType getArray() {
        // These delegates throw NullPointerException while buffer is null, that is, before
        // allocation or after release.
        return buffer.getArray();
    }

    @Override
    public ArrayBase getNativeStorage() {
        return buffer.getNativeStorage();
    }

    @Override
    public final T getItem(int index) {
        return buffer.getItem(index);
    }

    @Override
    public final void setItem(int index, T value) {
        buffer.setItem(index, value);
    }

    @Override
    public final T getItem(long position) {
        return buffer.getItem(position);
    }

    @Override
    public final void setItem(long position, T value) {
        buffer.setItem(position, value);
    }

    public final BufferIterable<ArraySegment<T>> getAll(boolean forWrite) {
        // Spans all elementCount elements and asks for full rows.
        return getRange(0L, elementCount, forWrite, true);
    }


    public final BufferIterable<ArraySegment<T>> getRange(long offset, long length, boolean forWrite) {
        return getRange(offset, length, forWrite, true);
    }


    public final BufferIterable<ArraySegment<T>> getRange(long offset, long length, boolean forWrite,
                                                          boolean fullRows) {
        if (buffer == null)
            throw new NullReferenceException("Internal buffer is empty");
        // Checks offset and length against the inner buffer before any iterator is built.
        BufferUtils.validateRange(buffer, offset, length);
        return new GenericRegionIterator<T>(elementType, buffer, bounds, offset, length, forWrite, fullRows);
    }

    /**
     Gets rectangular area on the compound buffer

     @param rect area to be iterated
     @param forWrite iterator for writes (copy segments from array to a buffer)
     @return Iterator.
     */
    public BufferIterable<ArraySegment<T>> getArea(Rectangle2 rect, boolean forWrite) {
        // Only a buffer built from a rectangle has bounds to clip against.
        if (bounds.isEmpty())
            throw new NotSupportedException("Current buffer does not support operations with rectangular areas.");
        if (!rect.intersects(bounds))
            return new EmptyIterator<ArraySegment<T>>();

        // Fit rectangle into buffer's range box
        Rectangle2 normalized = Rectangle2.intersect(rect, bounds);

        // When the clipped rectangle covers the whole buffer, the row arithmetic is skipped and
        // every element is iterated.
        if (Rectangle2.areEqual(normalized, bounds))
            return getAll(true);

        // compute location of the rect with respect to the buffer offsets
        long offset = (long) bounds.getWidth() * (normalized.getTop() - bounds.getTop()) + normalized.getLeft() -
                bounds.getLeft();
        long length = (long) bounds.getWidth() * (normalized.getBottom() - bounds.getTop()) + normalized.getRight() -
                bounds.getRight() - offset;

        // The range is requested without full rows so it can start mid-row. Writes then walk it
        // with a raster iterator and reads with a rect iterator, both given normalized and bounds.
        BufferIterable original = getRange(offset, length, true, false);
        if (forWrite)
            return new GenericRasterIterator<>(elementType, normalized, bounds, original.iterator(), getOwner());
        return new GenericRectIterator<T>(normalized, bounds, original.iterator());
    }

    @Override
    protected void releaseManagedResources() {
        // Clearing the field after disposal makes isReadOnly report false, and later item access
        // fails instead of reaching disposed storage.
        BufferUtils.disposeBuffer(buffer);
        buffer = null;

        super.releaseManagedResources();
    }

    @Override
    protected void onResize(long oldSize, long newSize) {
        // if new size == 0
        if (newSize <= 0) {
            // and old size is already at desired, then no action is required
            if (buffer != null && buffer.getCount() == elementCount)
                return;

            // otherwise, check if internal buffer cannot be resized:
            if ((buffer == null || !buffer.isReadOnly())) {
                // If elementCount does not fit in an int, toIntExact throws ArithmeticException;
                // running out of memory raises OutOfMemoryError. In either case, when autoGrow is
                // on, storage is allocated through allocateStorage with Long.MAX_VALUE instead.
                try {
                    // elementCount is converted to int exactly here.
                    FlatArray nb = FlatArray.create(elementType, Math.toIntExact(elementCount), defaultValue);
                    // Existing contents are copied into the new array before the old one is
                    // disposed, so elements survive the switch.
                    if (buffer != null) {
                        BufferUtils.copyBuffer(buffer, nb, elementCount);
                        BufferUtils.disposeBuffer(buffer);
                    }

                    buffer = nb;
                    // size now tracks the new array's physical count.
                    size = nb.getCount();
                } catch (ArithmeticException ae) {
                    if (!autoGrow)
                        throw ae;
                    allocateStorage(Long.MAX_VALUE);
                } catch (OutOfMemoryError oome) {
                    if (!autoGrow)
                        throw oome;
                    allocateStorage(Long.MAX_VALUE);
                }
            }
        } else if (newSize != oldSize) {
            // if the buffer is read-only, allocate a new array
            // and copy all elements from the former buffer
            if (buffer != null && buffer.isReadOnly()) {
                // perform
                // 1. create new array
                ElementBuffer nb = ArrayBase
                        .newArrayWithValue(elementType, elementCount, defaultValue, createAllocator(newSize));
                // 2. copy old buffer to the new one
                BufferUtils.copyBuffer(buffer, nb, elementCount);

                buffer = nb;
                size = nb.getCount();
            } else {
                // A writable or absent buffer is resized in place or created by allocateStorage.
                allocateStorage(newSize);
            }
        }
        autoGrow = true;
    }

    /**
     * With an existing buffer, only FlatArray storage is resized and marked fixed; other kinds are
     * left as they are. length goes to setCapacity for an existing array and to createAllocator
     * for a new one.
     */
    private void allocateStorage(long length) {
        if (buffer != null) {
            if (storageKind == BufferCallback.FlatArray) {
                // resize the existing array storage and mark it fixed
                ArrayBase array = (ArrayBase) buffer;
                array.setCapacity(length);
                array.setFixed(true);

                size = buffer.getCount();
            }
        } else {
            switch (storageKind) {
                case FlatArray:
                    // Create with specified initializer
                    buffer = ArrayBase
                            .newArrayWithValue(elementType, elementCount, defaultValue, createAllocator(length));
                    ((ArrayBase) buffer).setFixed(true);

                    size = buffer.getCount();
                    break;
                case FileStream:
                    // FileStream storage does not use length and passes 0L to BufferFactory.
                    buffer = BufferFactory.create(elementType, elementCount, defaultValue, 0L);

                    size = buffer.getCount();
                    break;
                default:
                    throw new InvalidEnumArgumentException(
                            StringHelper.concat(new Object[]{"This type: ", storageKind, " not supported."}));
            }
        }
    }

    /**
     * timeout is passed unchanged to setTimeLimit, and the buffer size comes from
     * computeChunkSize, so rectangle buffers get chunks of whole rows.
     */
    private ConversionOptions createAllocator(long timeout) {
        ConversionOptions allocator = ConversionOptions.createDefault();
        allocator.setSurrogates(FontUtils.getDefault());
        allocator.setTimeLimit(timeout);
        allocator.setBufferSize(computeChunkSize());
        return allocator;
    }

    /**
     * With positive bounds, small buffers get one chunk holding every element; larger ones get as
     * many whole rows as fit in 87040 bytes, with at least one row. Four-byte elements give
     * maxSize 21760. A count of 5000 gives 20000 bytes, and width 1000 gives 21 rows, or 84000
     * bytes. Width 30000 gives one row of 120000 bytes. Without positive bounds, 87040 is
     * returned.
     */
    private int computeChunkSize() {
        if (bounds.getWidth() > 0 && bounds.getHeight() > 0) {
            int elementSize = ElementSizes.sizeOf(elementType);
            int maxSize = 87040 / elementSize;
            if (elementCount < maxSize)
                return elementSize * ((int) elementCount);
            return Math.max(1, maxSize / bounds.getWidth()) * bounds.getWidth() * elementSize;
        }
        return 87040;
    }
}
