package com.belvovio.viewer.internal.c.a.t.b.allocation;

import com.belvovio.viewer.internal.components.imaging.runtime.exceptions.NotImplementedException2;

/**
 * Allocates array of the requested size.
 */
class ExactStrategy implements AllocationStrategy {
    /**
     * Allocates array accoridng to strategy.
     *
     * @param size Size of array to allocate.
     * @return Byte array allocated.
     */
    @Override
    public byte[] allocate(int size) {
        // Any size, including zero, is passed straight to the array constructor.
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
