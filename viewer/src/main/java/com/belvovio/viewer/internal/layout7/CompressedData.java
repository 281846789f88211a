/*
 * Pairs a byte array with a flag saying whether it is compressed; the array is stored and returned
 * as given, not copied.
 */
package com.belvovio.viewer.internal.layout7;

final class CompressedData
{
    CompressedData(byte[] data, boolean compressed)
    {
        this.data = data;
        this.compressed = compressed;
    }

    final byte[] getData()
    {
        return this.data;
    }

    final boolean isCompressed()
    {
        return this.compressed;
    }

    private byte[] data;
    private boolean compressed;
}
