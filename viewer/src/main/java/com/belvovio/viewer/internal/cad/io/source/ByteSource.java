package com.belvovio.viewer.internal.cad.io.source;

/**
 * {@link ByteSource} is a data source with a known length.
 * 
 */
public interface ByteSource {
    /**
     * @return Length of data source.
     */
    long getLength();

    /**
     * Checks if the given offset is valid for this {@link ByteSource}.
     *
     * @param offset
     *            Offset to check.
     * @return <code>true</code> if the offset is valid; otherwise <code>false</code>.
     */
    boolean isValidOffset(long offset);
}
