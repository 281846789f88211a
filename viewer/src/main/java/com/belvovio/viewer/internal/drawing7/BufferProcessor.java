package com.belvovio.viewer.internal.drawing7;

/**
 * Represents the buffer processor which can receive image buffer in a form of data-span
 */
public interface BufferProcessor {

    /**
     * Processes buffer of specified length.
     *
     * @param buffer        The buffer of data to be processed.
     * @param spanSizeBytes Indicates how many bytes to process.
     */
    void processBuffer(byte[] buffer, int spanSizeBytes);
}
