package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

/**
 * Interface for reading or encoding sequences of DCT blocks.
 */
public interface BlockCodec {
    /**
     * Initializes tables.
     *
     * @param codecs Single row block codecs.
     */
    void initTables(RowCodec[] codecs);

    /**
     * Reads block.
     *
     * @param codecIndex Codec index.
     * @param target     Target array to read data.
     * @param offset     Start offset to target array.
     * @param blockIndex Index of block within row.
     * @param blockCount Count of block within row.
     */
    void decodeBlock(int codecIndex, byte[] target, int offset, int blockIndex, int blockCount);

    /**
     * Encodes blocks.
     *
     * @param codecIndex  Codec index.
     * @param source      Source array.
     * @param offset      Offset within source array.
     * @param blockIndex  Index of block within row.
     * @param blockRowNum Number of block rows.
     */
    void encodeBlock(int codecIndex, byte[] source, int offset, int blockIndex, int blockRowNum);

    /**
     * Finish coding rows.
     */
    void finish();
}
