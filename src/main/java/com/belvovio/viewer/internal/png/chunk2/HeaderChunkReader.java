/*
 * Decodes IHDR data into an ImageHeaderChunk. The data holds two 4-byte dimensions followed by
 * five single-byte fields, read in that fixed order. A length other than 13 throws before any byte
 * is consumed.
 */
package com.belvovio.viewer.internal.png.chunk2;

import com.belvovio.viewer.internal.core.drawing.imaging.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.png.model.Chunk;
import com.belvovio.viewer.internal.png.model.ImageHeaderChunk;
import com.belvovio.viewer.internal.png.stream.BigEndianStream;

class HeaderChunkReader extends ChunkReader {

    /**
     * The 13 bytes are width 4, height 4, and then one byte each for bit depth, colour type,
     * compression, filter and interlace.
     */
    private static final int HEADER_LENGTH = 13;

    @Override
    public int getType() {
        // IHDR
        return 1229472850;
    }

    @Override
    protected Chunk readChunkData(BigEndianStream stream, int chunkLength) {
        ImageHeaderChunk header = new ImageHeaderChunk();

        if(chunkLength != HEADER_LENGTH) {
            throw new ImageFormatException("Corrupted image header.");
        }

        // readUInt32 returns an int, and masking it with 0xFFFFFFFFL widens it to long without
        // sign extension. For example, 0x80000000 becomes 2147483648 instead of a negative width.
        header.setWidth(stream.readUInt32() & 0xFFFFFFFFL);
        header.setHeight(stream.readUInt32() & 0xFFFFFFFFL);
        header.setBitDepth((byte) stream.readByte());
        header.setColorType(stream.readByte());
        header.setCompressionMethod((byte) stream.readByte());
        header.setFilterMethod((byte) stream.readByte());
        header.setInterlaceMethod((byte) stream.readByte());
        
        return header;
    }
}
