/*
 * Allocator whose allocate simply returns a new array of the requested size; a negative or too
 * large size fails in the array creation itself.
 */
package com.belvovio.viewer.internal.c.a.a.c.allocator;

import com.belvovio.viewer.internal.exceptions.NotImplementedException2;

class ThrowingAllocator implements Allocator {

    @Override
    public byte[] allocate(int size) {
        return new byte[size];
    }

    @Override
    public final boolean canAllocate(long size) {
        throw new NotImplementedException2();
    }
}
