/*
 * Caps every allocation at a small memory budget: 84000 bytes, or a lower positive MemoryLimits
 * limit. maxCount turns that budget into an element count. allocateArray and allocateObject
 * quietly return fewer elements than asked for, while allocateBlock and tiles shrink a
 * width-by-height request to whole rows.
 */
package com.belvovio.viewer.internal.memory.allocation;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.MemoryLimits;
import com.belvovio.viewer.internal.imaging.core.ps.internal.mapping.TypeMapper;
import com.belvovio.viewer.internal.imaging.core.ps.internal.types.TypeHelper;

import java.lang.reflect.Array;

/**
 * Memory allocator implementation.
 */
public class CacheAwareAllocator implements ANSI_ENCODING {

    /**
     * Budget in bytes that is used when no lower positive limit is set.
     */
    private static final int DEFAULT_LIMIT = 84000;

    @Override
    public final <T> long maxCount(Class<T> type, long requestedCount) {
        // The budget is divided by the element size, and the result never exceeds the request. For
        // a 4-byte type and a budget of 84000, a request for 50000 gives 21000 and a request for
        // 100 gives 100.
        return MathUtils.min(memoryBudget() / BlendSpec.sizeOf(TypeHelper.fromClass(type)), requestedCount);
    }

    @Override
    public final <T> T[] allocateArray(Class<T> type, long requestedCount) {
        long count = maxCount(type, requestedCount);

        if (count > Integer.MAX_VALUE) {
            throw new OutOfMemoryError();
        }

        return (T[]) TypeHelper.newArray(type, new int[]{(int) count});
    }

    @Override
    public <T> T allocateObject(Class type, long requestedCount) {
        Class mappedType = new TypeMapper().map(type);

        // The mapped type is used both to size the elements and to create the array, so the count
        // matches what is actually allocated.
        long count = maxCount(mappedType, requestedCount);

        if (count <= Integer.MAX_VALUE) {
            return (T) Array.newInstance(mappedType, (int) count);
        }

        throw new OutOfMemoryError();
    }

    @Override
    public final <T> ArchiveException<T> allocateBlock(Class<T> type, int width, int height) {
        // Multiplying in long keeps width times height from overflowing int, and negative products
        // are refused below.
        long count = (long) width * height;

        if (count <= Integer.MAX_VALUE && count >= 0) {
            int memSizeOfUnitType = BlendSpec.sizeOf(TypeHelper.fromClass(type));
            long memSizeOfRequestedSize = count * memSizeOfUnitType;
            int memoryLimit = memoryBudget();

            // For example, 100 by 100 one-byte elements is 10000 bytes, which fits, so the full
            // block is returned.
            if (memSizeOfRequestedSize <= memoryLimit) {
                Object buf;
                if (type.isPrimitive()) {
                    buf = Array.newInstance(type, (int) count);
                } else {
                    buf = TypeHelper.newArray(type, new int[]{(int) count});
                }
                return new ArchiveException<T>(width, height, buf);
            } else {
                // Otherwise the buffer holds as many elements as the budget allows, and width2 is
                // the number of whole rows that fit. For 1000 by 1000 four-byte elements, count2
                // is 21000, so the block is 1000 by 21.
                int count2 = memoryLimit / memSizeOfUnitType;
                int width2 = count2 / width;
                Object buf;

                if (type.isPrimitive()) {
                    buf = Array.newInstance(type, count2);
                } else {
                    buf = TypeHelper.newArray(type, new int[]{count2});
                }
                if (width2 > 0) {
                    return new ArchiveException<T>(width, width2, buf);
                } else {
                    // When even one row doesn't fit, the remainder gives a single short row. For a
                    // width of 30000 and count2 of 21000, the block is 21000 by 1 and uses the
                    // whole buffer.
                    int height2 = count2 % width;
                    return new ArchiveException<T>(height2, 1, buf);
                }
            }
        } else {
            throw new OutOfMemoryError();
        }
    }

    @Override
    public final boolean fitsInMemory(long requestedSize) {
        int t_memoryBudget = memoryBudget();
        // The budget is always positive, so widening it without sign gives the same bound as a
        // plain comparison.
        return requestedSize <= ((long) t_memoryBudget & 0xFFFFFFFFL);
    }

    @Override
    public final <T> Comparison tiles(Class<T> type, Rectangle2 rect) {
        // Despite its name, this holds the pixel count; the next line turns it into bytes.
        long memSizeOfUnitType = (long) rect.getWidth() * (long) rect.getHeight();
        long memSizeOfRequestedSize = memSizeOfUnitType * BlendSpec.sizeOf(TypeHelper.fromClass(type));
        int memoryLimit = memoryBudget();

        // A zero-area rectangle takes this branch, so the division below never divides by a zero
        // pixel count.
        if (memSizeOfRequestedSize <= memoryLimit) {
            return new Comparison(rect, rect.getWidth(), rect.getHeight());
        }

        // Dividing bytes by pixels recovers the element size, and count is the number of elements
        // that fit in the budget. For a 1000 by 1000 rectangle of 4-byte elements, count is 21000,
        // which gives tiles of 1000 by 21.
        int count = (int) (memoryLimit / (memSizeOfRequestedSize / memSizeOfUnitType));
        int width = count / rect.getWidth();

        if (width > 0) {
            return new Comparison(rect, rect.getWidth(), width);
        }

        // When a full row doesn't fit, each tile is a single row of count pixels. For example, a
        // rectangle 30000 wide gives tiles of 21000 by 1.
        int height = count % rect.getWidth();
        return new Comparison(rect, height, 1);
    }

    private static int memoryBudget() {
        // A positive limit below 84000 lowers the budget; zero, negative or larger limits give
        // 84000. For example, 50000 gives 50000 and 100000 gives 84000.
        int limit = MemoryLimits.getLimit();
        if (limit > 0 && limit < DEFAULT_LIMIT) {
            return limit;
        }

        return DEFAULT_LIMIT;
    }
}
