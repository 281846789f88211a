package com.belvovio.viewer.internal.core.api.shapes.imaging.allocation;

/**
 * Source of byte buffers. canAllocate takes a long so that sizes above the int range can be
 * checked.
 */
public interface Allocator {
    /**
     * Allocates memory block
     *
     * @param size The size number of bytes.
     * @return The allocated block
     */
    byte[] allocate(int size);

    /**
     * Gets a value indicating whether an array of the specified size can be allocated
     *
     * @param size The size.
     * @return <code>true</code> if it can be allocated; otherwise, <code>false</code>.
     */
    boolean canAllocate(long size);
}
