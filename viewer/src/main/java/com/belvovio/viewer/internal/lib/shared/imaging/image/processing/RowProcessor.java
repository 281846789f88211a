package com.belvovio.viewer.internal.lib.shared.imaging.image.processing;

/**
 * Base row processor type.
 */
public interface RowProcessor extends RowConsumer {
    /**
     * Flushes any buffers making sure the output is up to date.
     */
    void flush();

    /**
     * Writes out one row.
     *
     * @param rowIdx The row index.
     */
    void writeRow(int rowIdx);
}
