/*
 * Parses the fixed-size image header into a HeaderChunk2, failing with InvalidImageException
 * before any read when the length differs from 13.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.png2;

import com.belvovio.viewer.internal.c.a.ps.exceptions.InvalidImageException;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.HeaderChunk2;
import com.belvovio.viewer.internal.c.a.ps.internal.pngchunks.PngChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.BigEndianStream;

class ImageHeaderChunk extends PngChunk2 {
    /**
     * Two 4-byte fields plus five 1-byte fields: 4 + 4 + 5 = 13.
     */
    private static final int HEADER_LENGTH = 13;

    ImageHeaderChunk() {
    }

    @Override
    public int getType() {
        return 1229472850;
    }

    @Override
    protected PngChunk parseChunk(BigEndianStream stream, int length) {
        HeaderChunk2 headerChunk2 = new HeaderChunk2();
        if (length != HEADER_LENGTH) {
            throw new InvalidImageException("Corrupted image header.");
        }
        // Masking the sign-extended int with 4294967295L keeps the value unsigned, so a stored int
        // of -1 becomes 4294967295; the first value goes to setHeight and the second to setWidth.
        headerChunk2.setHeight(((long) stream.readInt32()) & 4294967295L);
        headerChunk2.setWidth(((long) stream.readInt32()) & 4294967295L);
        headerChunk2.setBitDepth((byte) stream.readByte());
        headerChunk2.setColorType(stream.readByte());
        headerChunk2.setCompressionMethod((byte) stream.readByte());
        headerChunk2.setFilterMethod((byte) stream.readByte());
        headerChunk2.setInterlaceMethod((byte) stream.readByte());
        return headerChunk2;
    }
}
