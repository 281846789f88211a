package com.belvovio.viewer.internal.c.a.t.b.allocation;

import com.belvovio.viewer.internal.c.a.t.b.palettes.GlobalState;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Allows allocations only up to a small-object size limit.
 */
class SmallObjectStrategy implements AllocationStrategy {
    /**
     * Allocates array accoridng to strategy.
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
        return (size <= TypeHelper.toLongClamped(getLimit(), 9));
    }
    
    /**
     * A global counter strictly between 0 and 84000 overrides the default, for example 5000 gives
     * 5000. Zero, negative values or values of 84000 and above give 84000.
     */
    private int getLimit() {
        if (GlobalState.getCounter() > 0 && GlobalState.getCounter() < 84000)
            return GlobalState.getCounter();
        else
            return 84000;
    }
}
