package com.belvovio.viewer.internal.c.a.t.b.allocation;

import com.belvovio.viewer.internal.collections7.IndexedList;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Allocates array of the requested size; checks whether an allocation
 * is possible by actually allocating the memory in chunks.
 */
class StandardStrategy implements AllocationStrategy {
    /**
     * Allocates array according to strategy.
     *
     * @param size Size of array to allocate.
     * @return Byte array allocated.
     */
    @Override
    public byte[] allocate(int size) {
        return new byte[size];
    }

    /**
     * Checks if possible to allocate array of given size.
     * {@inheritDoc}
     * @param size Size of array to check.
     * @return Flag indicating that allocation is possible.
     */
    @Override
    public final boolean canAllocate(long size) {
        boolean retval = false;
        IndexedList<Object> buferArray2 = new VersionedList<Object>();
        try {
            long sizeLeft = size;
            long available;
            while(sizeLeft > 0) {
                available = sizeLeft;
                // One Java array holds at most this many bytes, so larger sizes are split. For
                // example, 3000000000 becomes 2147483646 plus 852516354.
                if (available > 2147483646){
                    available = TypeHelper.toLongClamped(2147483646, 9);
                }

                sizeLeft -= available;
                buferArray2.addItem(new byte[(int)available]);
            }

            retval = true;
        } catch (OutOfMemoryError e) {
            // not enough memory: allocation is not possible
        } finally {
            // Clears every slot even after a failure so that the probe buffers can be reclaimed.
            for (int index = buferArray2.size() - 1; index >= 0; index--) {
                buferArray2.setAt(index, null);
            }
        }

        return retval;
    }
}
