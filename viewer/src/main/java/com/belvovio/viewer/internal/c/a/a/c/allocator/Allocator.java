/*
 * Contract for allocators: allocate returns an array, canAllocate judges a long size.
 */
package com.belvovio.viewer.internal.c.a.a.c.allocator;

public interface Allocator {

    byte[] allocate(int size);

    boolean canAllocate(long size);
}
