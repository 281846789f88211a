/*
 * Answers canAllocate by actually allocating the request in blocks and catching OutOfMemoryError;
 * allocate returns a new byte array.
 */
package com.belvovio.viewer.internal.core.api.shapes.imaging.allocation;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class ProbingAllocator implements Allocator {

    @Override
    public final boolean canAllocate(long requestedSize) {
        boolean allocatable = false;
        IList2 allocatedArrays = new ItemList();
        try {
            long availableSize = requestedSize;
            // Blocks are capped at 2,147,483,646: 3,000,000,000 bytes become 2,147,483,646 plus
            // 852,516,354; zero or negative sizes report true.
            while (availableSize > 0) {
                long blocksize = availableSize;
                if (blocksize > 2147483646) {
                    blocksize = TypeUtil.convertTo((int) 2147483646, (int) 9);
                }
                availableSize -= blocksize;
                allocatedArrays.addItem(new byte[(int) blocksize]);
            }
            allocatable = true;
        } catch (OutOfMemoryError e) {
            allocatable = false;
        } finally {
            // Runs on success and failure, clearing the list's references so no probe block stays
            // reachable through it.
            for (int i = allocatedArrays.size() - 1; i >= 0; i--) {
                allocatedArrays.set_Item(i, null);
            }
        }
        return allocatable;
    }

    @Override
    public byte[] allocate(int size) {
        return new byte[size];
    }
}
