package com.belvovio.viewer.internal.lib.shared.imaging.image.processing;

/**
 * Base row consumer type.
 */
public interface RowConsumer {
    /**
     * Consumes a block of data at the provided absolute offset within an image held by the consumer.
     *
     * @param block     The data block.
     * @param offsetInY The absolute offset.
     */
    void consume(byte[] block, int offsetInY);
}
