/*
 * Allocates byte arrays of the given size but cannot report capacity: canAllocate throws
 * NotSupportedException2 for every size.
 */
package com.belvovio.viewer.internal.core.api.shapes.imaging.allocation;

import com.belvovio.viewer.internal.core.api.shapes.exceptions.NotSupportedException2;

class NotSupportedAllocator implements Allocator {

    @Override
    public byte[] allocate(int size) {
        return new byte[size];
    }

    @Override
    public final boolean canAllocate(long size) {
        throw new NotSupportedException2();
    }
}
