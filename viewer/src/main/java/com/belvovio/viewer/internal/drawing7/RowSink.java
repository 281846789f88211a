package com.belvovio.viewer.internal.drawing7;

/**
 * Represents the buffer processor which can receive image data rows per request
 */
public interface RowSink extends BufferProcessor {

    /**
     * Handles consequent receiving of a row to buffer by processor
     */
    void finishRow();

    /**
     * Handles consequent receiving of the rows to buffer by processor
     *
     * @param rowsNumber Number of rows processed.
     */
    void finishRows(int rowsNumber);
}
