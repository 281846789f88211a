/*
 * Allocator that returns plain arrays and approves only sizes up to a bound derived from
 * GlobalSettings.getLevel(), without touching the heap.
 */
package com.belvovio.viewer.internal.c.a.a.c.allocator;

import com.belvovio.viewer.internal.imaging.color.GlobalSettings;
import com.belvovio.viewer.internal.collections2.CharFactory;

class DefaultAllocator implements Allocator {

    @Override
    public byte[] allocate(int size) {
        return new byte[size];
    }

    @Override
    public final boolean canAllocate(long size) {
        return size <= CharFactory.shift(getLimit(), 9);
    }

    /**
     * Uses the level when strictly between 0 and 84000, otherwise 84000: level 5000 gives 5000,
     * while 0 or 90000 give 84000.
     */
    private int getLimit() {
        if ((GlobalSettings.getLevel() > 0) && GlobalSettings.getLevel() < 84000) {
            return GlobalSettings.getLevel();
        }
        return 84000;
    }
}
