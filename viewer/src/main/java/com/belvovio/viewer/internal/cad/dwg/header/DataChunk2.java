/*
 * Pairs a chunk's header with its stored bytes, both fixed at construction; ChunkedStream decodes
 * the bytes and takes each chunk's start offset from the header.
 */
package com.belvovio.viewer.internal.cad.dwg.header;

public class DataChunk2 {
    private byte[] bytes;
    private ChunkHeader block;

    public DataChunk2(ChunkHeader block, byte[] bytes) {
        this.block = block;
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public ChunkHeader getBlock() {
        return block;
    }
}
