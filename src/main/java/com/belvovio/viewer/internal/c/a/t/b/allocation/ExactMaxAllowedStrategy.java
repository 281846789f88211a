package com.belvovio.viewer.internal.c.a.t.b.allocation;

import com.belvovio.viewer.internal.components.imaging.runtime.exceptions.NotImplementedException2;

/**
 * Allocates array of the requested size.
 */
class ExactMaxAllowedStrategy implements AllocationStrategy {
    /**
     * Allocates array accoridng to strategy.
     *
     * @param size Size of array to allocate.
     * @return Byte array allocated.
     */
    @Override
    public byte[] allocate(int size) {
        // The same as ExactStrategy: the array has exactly the requested length.
        return new byte[size];
    }

    /**
     * Not implemented for this strategy.
     * @param size Size of array to check.
     * @return Never returns normally.
     */
    @Override
    public final boolean canAllocate(long size) {
        throw new NotImplementedException2();
    }
}
