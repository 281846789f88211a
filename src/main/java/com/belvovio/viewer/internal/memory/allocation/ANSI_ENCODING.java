package com.belvovio.viewer.internal.memory.allocation;

import com.belvovio.viewer.internal.drawing7.Rectangle2;

/**
 * Allocates, and possibly splits, memory for requests that can be very large.
 */
public interface ANSI_ENCODING {

    /**
     * Calculates the number of elements of the specified type that can be allocated in memory.
     *
     * @param type           Specified type.
     * @param requestedCount Desired number of elements.
     * @return Number of elements that can fit in available memory.
     */
    <T> long maxCount(Class<T> type, long requestedCount);

    /**
     * Allocates managed array with requested number of elements of specified type if there is enough free memory or splits to smaller portions otherwise.
     *
     * @param type           Specified type.
     * @param requestedCount Requested number of elements.
     * @return Allocated array. Requested amount of memory is not guaranteed, caller should check the returned array's length or just use all elements, if array of requested size is too big.
     * @throws OutOfMemoryError If free memory is not enough to allocate at least one element.
     */
    <T> T[] allocateArray(Class<T> type, long requestedCount);

    /**
     * Allocates managed array with requested number of elements of specified type if there is enough free memory or splits to smaller portions otherwise.
     *
     * @param type           Specified type.
     * @param requestedCount Requested number of elements.
     * @return Allocated array. Requested amount of memory is not guaranteed, caller should check the returned array's length.
     * @throws OutOfMemoryError If free memory is not enough to allocate at least one element.
     */
    <T> T allocateObject(Class type, long requestedCount);

    /**
     * Allocates managed array of specified type with width * height elements if there is enough free memory or splits to smaller parts otherwise.
     *
     * @param type   Specified type.
     * @param width  Requested width.
     * @param height Requested height.
     * @return Allocated block. Requested amount of memory is not guaranteed, caller should check returned width and height
     * and just use all elements, if array of requested size is too big.
     * @throws OutOfMemoryError If free memory is not enough to allocate at least one element.
     */
    <T> ArchiveException<T> allocateBlock(Class<T> type, int width, int height);

    /**
     * Tells whether requestedSize fits the implementation's budget. ContextFactory compares it
     * with two thirds of the estimated free heap in bytes and rejects anything above int range.
     * CacheAwareAllocator compares it with its own budget, which is never above 84000.
     */
    boolean fitsInMemory(long requestedSize);

    /**
     * Splits requested rectangle into smaller portions to fit in available memory.
     *
     * @return Iterator over the portions.
     */
    <T> Comparison tiles(Class<T> type, Rectangle2 rect);
}
