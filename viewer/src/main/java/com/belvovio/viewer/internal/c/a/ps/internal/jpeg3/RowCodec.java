package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

/**
 * Interface for reading or encoding sequences of DCT rows.
 */
public interface RowCodec {
    /**
     * Reads row.
     *
     * @param target     Target array.
     * @param offset     Start offset to target array.
     * @param rowIndex   Index of row to read.
     * @param blockCount Count of block in a row.
     */
    void decodeRow(byte[] target, int offset, int rowIndex, int blockCount);

    /**
     * Encodes row.
     *
     * @param source     Source array.
     * @param offset     Start offset to source array.
     * @param rowIndex   Index of row to read.
     * @param blockCount Count of block in a row.
     */
    void encodeRow(byte[] source, int offset, int rowIndex, int blockCount);
}
