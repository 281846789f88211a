/*
 * Reads the image header chunk into a pngchunks.HeaderChunk2 record. It insists on a data length
 * of exactly 13 and then reads width, height and five single-byte fields in stream order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.png.chunks;

import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.CorruptImageException;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.png2.BigEndianWriter;

class HeaderChunk2 extends Chunk {
    private static final int HEADER_LENGTH = 13;

    @Override
    public int getType() {
        // IHDR
        return 1229472850;
    }

    @Override
    protected com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.Chunk readData(BigEndianWriter stream) {
        com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.HeaderChunk2 data = new com.belvovio.viewer.internal.c.a.pd.internal.pngchunks.HeaderChunk2();
        // 13 bytes = 4 for width + 4 for height + 1 each for bit depth, color type, compression,
        // filter and interlace.
        if (this.length != HEADER_LENGTH)
            throw new CorruptImageException("Corrupted image header.");
        data.setWidth(TypeHelper.toLong(stream.readInt32(), 9));
        data.setHeight(TypeHelper.toLong(stream.readInt32(), 9));
        data.setBitDepth(TypeHelper.toByte(stream.readByte(), 9));
        data.setColorType(stream.readByte());
        data.setCompressionMethod(TypeHelper.toByte(stream.readByte(), 9));
        data.setFilterMethod(TypeHelper.toByte(stream.readByte(), 9));
        data.setInterlaceMethod(TypeHelper.toByte(stream.readByte(), 9));

        return data;
    }
}
