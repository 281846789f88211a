package com.belvovio.viewer.internal.c.a.t.b.allocation;

/**
 * Interface that encapsulates a strategy for allocating byte arrays.
 */
public interface AllocationStrategy {

    /**
     * Allocates array accoridng to strategy.
     *
     * @param size Size of array to allocate.
     * @return Byte array allocated.
     */
    byte[] allocate(int size);
    
    /**
     * Checks if possible to allocate array of given size.
     * @param size Size of array to check.
     * @return Flag indicating that allocation is possible. 
     */
    boolean canAllocate(long size);
}
