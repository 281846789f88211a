/*
 * Allocator that hands out plain arrays and answers canAllocate by actually trying to allocate the
 * requested amount, so the answer reflects the heap at the moment of the call.
 */
package com.belvovio.viewer.internal.c.a.a.c.allocator;

import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.collections3.IList2;
import com.belvovio.viewer.internal.collections2.CharFactory;

class ChunkedAllocator implements Allocator {

    @Override
    public byte[] allocate(int size) {
        return new byte[size];
    }

    @Override
    public final boolean canAllocate(long size) {
        // Stays false if any allocation throws OutOfMemoryError; a size of zero or below skips the
        // loop and yields true.
        boolean result = false;
        final IList2 chunks = new ArrayList2<byte[]>();
        try {
            while (size > 0) {
                long chunkSize = size;
                // Sizes above Integer.MAX_VALUE - 1 cannot fit one Java array, so such a step
                // takes a chunk sized by CharFactory.shift and loops for the rest.
                if (chunkSize > Integer.MAX_VALUE - 1) {
                    chunkSize = CharFactory.shift(Integer.MAX_VALUE - 1, 9);
                }
                size -= chunkSize;
                chunks.add(new byte[(int) chunkSize]);
            }
            result = true;

        } catch (OutOfMemoryError ignored) {
        } finally {
            // Drops every probe array reference, even after a failure, so the memory can be
            // reclaimed.
            for (int i = chunks.size() - 1; i >= 0; i--) {
                chunks.set(i, null);
            }
        }
        return result;
    }
}
