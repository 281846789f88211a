package com.belvovio.viewer.internal.crypto.internal;

/**
 * Interface for reader of resources.
 *
 * @param <T> resource type
 */
public interface ResourceReader<T extends ResourceBase> {
    /**
     * Reads a resource from the given bytes.
     *
     * @param raw   The raw bytes.
     * @param index The offset at which to begin reading.
     * @param size  The number of bytes to read.
     * @return The resource.
     * @throws ResourceFormatException Data format violation.
     */
    ResourceEntry read(byte[] raw, int index, int size) throws ResourceFormatException;
}
